package com.prirero.android.appscripts.core.context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * ctx.event.actPax: the activated person of the active event, as the sync loaded it. Static, so
 * every instance reports the same person.
 */
public class AsActPax extends JsAwareObject {

    private static final long serialVersionUID = -1803724623504150262L;

    private static final Map<String, Object> properties = Collections.synchronizedMap(new HashMap<>());

    /** Replaces all the properties. */
    public static void setProperties(Map<String, Object> newProperties) {
        synchronized (properties) {
            properties.clear();
            if (newProperties != null) {
                properties.putAll(newProperties);
            }
        }
    }

    public static void addProperty(String key, Object value) {
        properties.put(key, value);
    }

    /** One property, or null. */
    public Object get(String key) {
        return properties.get(key);
    }

    /** A copy of all the properties. */
    public Map<String, Object> getProperties() {
        synchronized (properties) {
            return new HashMap<>(properties);
        }
    }
}
