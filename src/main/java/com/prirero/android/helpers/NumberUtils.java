/*
 * Compares two ints with Integer.compare, which cannot overflow as subtraction can.
 */
package com.prirero.android.helpers;

public final class NumberUtils {

    private NumberUtils() {
    }

    public static int compare(int lhs, int rhs) {
        return Integer.compare(lhs, rhs);
    }
}
