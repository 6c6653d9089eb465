package com.prirero.android.models;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.prirero.android.models.navdoc.NavDoc;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An event's theme (document "theme", or the app's bundled one): "default" directives, the
 * directives of each kind of screen under its navtype (such as "eventslist_nav"), and those of
 * the activation screens.
 */
public class EventTheme {
    private final JsonNode theme;
    private final boolean bundled;
    private final Map<String, JsonNode> navs = new ConcurrentHashMap<>();

    public EventTheme(JsonNode theme, boolean bundled) {
        this.theme = theme != null ? theme : JsonNodeFactory.instance.objectNode();
        this.bundled = bundled;
    }

    /** True for the app's own theme, false for an event's. */
    public boolean isBundled() {
        return bundled;
    }

    /** The default directives (an empty object when the theme has none). */
    public JsonNode getDefault() {
        JsonNode node = theme.get("default");
        return node != null && node.isObject() ? node : JsonNodeFactory.instance.objectNode();
    }

    /** The activation screens' directives; null when the theme has none. */
    public JsonNode getActivationScreens() {
        return theme.get("activation_screens");
    }

    /** The directives of a kind of screen: the defaults, overridden by its own. */
    public JsonNode getNav(String navType) {
        if (navType == null) return getDefault();
        return navs.computeIfAbsent(navType, key -> {
            ObjectNode merged = getDefault().deepCopy();
            JsonNode own = theme.get(key);
            if (own != null && own.isObject()) {
                merge(merged, own);
            }
            return merged;
        });
    }

    /** The directives of a nav document's kind of screen. */
    public JsonNode getNav(NavDoc navDoc) {
        return getNav(navDoc != null ? navDoc.getNavTypeName() : null);
    }

    private static void merge(ObjectNode target, JsonNode source) {
        Iterator<Map.Entry<String, JsonNode>> fields = source.fields();
        while (fields.hasNext()) {
            Map.Entry<String, JsonNode> field = fields.next();
            JsonNode existing = target.get(field.getKey());
            if (existing != null && existing.isObject() && field.getValue().isObject()) {
                merge((ObjectNode) existing, field.getValue());
            } else {
                target.set(field.getKey(), field.getValue().deepCopy());
            }
        }
    }
}
