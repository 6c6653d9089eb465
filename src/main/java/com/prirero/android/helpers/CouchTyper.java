package com.prirero.android.helpers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts the loosely typed values of documents and app scripts (numbers that may be doubles or
 * strings, booleans given as strings, JavaScript arrays and objects) to the Java types the app needs.
 */
public final class CouchTyper {

    private CouchTyper() {
    }

    public static String toString(Object value) {
        if (value == null) return null;
        if (value instanceof Double && ((Double) value) == Math.rint((Double) value) && !Double.isInfinite((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return value.toString();
    }

    public static String toString(Object value, String defaultValue) {
        String s = toString(value);
        return s != null ? s : defaultValue;
    }

    public static boolean toBoolean(Object value) {
        return toBoolean(value, false);
    }

    public static boolean toBoolean(Object value, boolean defaultValue) {
        if (value instanceof Boolean) return (Boolean) value;
        if (value instanceof Number) return ((Number) value).doubleValue() != 0;
        if (value instanceof String) {
            String s = ((String) value).trim();
            if ("true".equalsIgnoreCase(s) || "1".equals(s)) return true;
            if ("false".equalsIgnoreCase(s) || "0".equals(s)) return false;
        }
        return defaultValue;
    }

    public static Integer toInt(Object value) {
        Long l = toLong(value);
        return l == null ? null : l.intValue();
    }

    public static Long toLong(Object value) {
        if (value instanceof Number) return ((Number) value).longValue();
        if (value instanceof String) {
            try {
                return (long) Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    public static Float toFloat(Object value) {
        if (value instanceof Number) return ((Number) value).floatValue();
        if (value instanceof String) {
            try {
                return Float.parseFloat(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /** The value as a float, or the default when it is none. */
    public static float toFloat(Object value, float defaultValue) {
        Float f = toFloat(value);
        return f != null ? f : defaultValue;
    }

    /** A list for a list or array value, else an empty list. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> toList(Object value) {
        if (value instanceof List) return (List<T>) value;
        if (value instanceof Collection) return new ArrayList<>((Collection<T>) value);
        if (value instanceof Object[]) {
            List<T> list = new ArrayList<>();
            for (Object o : (Object[]) value) list.add((T) o);
            return list;
        }
        return new ArrayList<>();
    }

    /** A map for a map value, else an empty map. */
    @SuppressWarnings("unchecked")
    public static <K, V> Map<K, V> toMap(Object value) {
        Map<K, V> map = toNullableMap(value);
        return map != null ? map : new HashMap<>();
    }

    /** A map for a map value, else null. */
    @SuppressWarnings("unchecked")
    public static <K, V> Map<K, V> toNullableMap(Object value) {
        return value instanceof Map ? (Map<K, V>) value : null;
    }
}
