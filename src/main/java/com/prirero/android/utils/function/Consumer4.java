package com.prirero.android.utils.function;

/**
 * An operation on four arguments.
 */
public interface Consumer4<A, B, C, D> {

    void accept(A a, B b, C c, D d);
}
