/*
 * Null-safe helpers: equal treats two nulls as equal, and hashCode hashes its arguments in order
 * through Arrays.hashCode.
 */
package com.prirero.android.utils;

import java.util.Arrays;

/**
 * Null-safe equality and hashing.
 */
public final class Objects {

    private Objects() {
    }

    public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public static int hashCode(Object... values) {
        return Arrays.hashCode(values);
    }
}
