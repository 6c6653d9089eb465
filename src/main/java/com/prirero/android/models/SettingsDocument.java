/*
 * Collects the keys of a settings document, except _id and _rev, into an insertion-ordered map,
 * whether Jackson reads it or newInstance copies a plain map; asMap returns that same map, which
 * Jackson writes back as top-level keys.
 */
package com.prirero.android.models;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.prirero.android.api.PrireRoDocument;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The event's "settings" document: free key/value settings that templates read as "settings".
 */
public class SettingsDocument extends PrireRoDocument {
    private final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

    public static SettingsDocument emptySettings() {
        return new SettingsDocument();
    }

    public static SettingsDocument newInstance(Map<?, ?> document) {
        SettingsDocument settings = new SettingsDocument();
        if (document != null) {
            for (Map.Entry<?, ?> entry : document.entrySet()) {
                // String.valueOf turns a null key into "null"; put routes _id and _rev to the id
                // and revision.
                settings.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        }
        return settings;
    }

    @JsonAnySetter
    void put(String key, Object value) {
        if ("_id".equals(key)) {
            setId(value == null ? null : value.toString());
        } else if ("_rev".equals(key)) {
            setRevision(value == null ? null : value.toString());
        } else {
            // A repeated key replaces the earlier value but keeps its first position.
            values.put(key, value);
        }
    }

    /** The settings (without the document's _id and _rev). */
    @JsonAnyGetter
    public Map<String, Object> asMap() {
        return values;
    }
}
