package com.couchbase.lite.util;

/** Stand-in for Couchbase Lite 1.x's util.Utils: the null-safe equality the app calls. */
public class Utils {
    public static boolean isEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
