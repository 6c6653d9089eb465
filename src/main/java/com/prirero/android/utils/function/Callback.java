package com.prirero.android.utils.function;

/**
 * Work to run once a scheduled function has run.
 */
public interface Callback {

    void call();
}
