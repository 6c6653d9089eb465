package com.prirero.android.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The values a Mustache template is rendered with: the global mappings of the active event (the
 * activated person, its settings, the device) under the given values, which win on a clash.
 */
public class RenderValues extends HashMap<String, Object> {

    private static final Map<String, Object> GLOBAL_MAPPINGS = new ConcurrentHashMap<>();

    public RenderValues() {
        putAll(GLOBAL_MAPPINGS);
    }

    public RenderValues(Map<String, ?> values) {
        this();
        if (values != null) {
            putAll(values);
        }
    }

    public static void addGlobalMapping(String key, Map<String, ?> mapping) {
        if (mapping != null) {
            GLOBAL_MAPPINGS.put(key, mapping);
        } else {
            GLOBAL_MAPPINGS.remove(key);
        }
    }
}
