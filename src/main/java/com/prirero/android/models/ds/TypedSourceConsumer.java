package com.prirero.android.models.ds;

/**
 * Receives a data source's result converted to one typed value (null when there was none).
 */
public interface TypedSourceConsumer<T> {
    void onTypedSourceLoaded(T value);
}
