package com.prirero.android.helpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class CollectionHelper {

    private CollectionHelper() {
    }

    /**
     * A copy of the list without its null elements; a null list gives an empty one.
     */
    public static <T> List<T> removeNulls(List<T> list) {
        List<T> result = new ArrayList<>();
        if (list != null) {
            for (T item : list) {
                if (item != null) result.add(item);
            }
        }
        return result;
    }

    public static <K, V> Map<K, V> nullToEmpty(Map<K, V> map) {
        return map != null ? map : Collections.<K, V>emptyMap();
    }
}
