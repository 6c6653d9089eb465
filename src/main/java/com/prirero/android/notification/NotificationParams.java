package com.prirero.android.notification;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prirero.android.helpers.CouchTyper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One notification as the server or the event's local notifications describe it: "id" (or
 * "_id"), "title", "body" (or "message"), "conversation_id", "fire_date" (epoch milliseconds) and
 * "events", the targets run when it is opened (a list, or one string).
 */
public class NotificationParams {
    private final Map<String, Object> map;

    public NotificationParams(@Nullable Map<String, Object> map) {
        this.map = map != null ? new HashMap<>(map) : new HashMap<>();
    }

    @NonNull
    public Map<String, Object> getMap() {
        return Collections.unmodifiableMap(map);
    }

    /** The id; else the conversation id, else the title and body. */
    @NonNull
    public String getId() {
        String id = CouchTyper.toString(map.containsKey("id") ? map.get("id") : map.get("_id"));
        if (id == null) id = getConversationId();
        return id != null ? id : getTitle() + "/" + getBody();
    }

    @Nullable
    public String getTitle() {
        return CouchTyper.toString(map.get("title"));
    }

    @Nullable
    public String getBody() {
        return CouchTyper.toString(map.containsKey("body") ? map.get("body") : map.get("message"));
    }

    @Nullable
    public String getConversationId() {
        return CouchTyper.toString(map.get("conversation_id"));
    }

    /** When to show it (epoch milliseconds), or null for now. */
    @Nullable
    public Long getFireDate() {
        return CouchTyper.toLong(map.get("fire_date"));
    }

    @NonNull
    public List<String> getEvents() {
        Object events = map.get("events");
        if (events instanceof String) return Collections.singletonList((String) events);
        List<String> targets = new ArrayList<>();
        if (events != null) {
            for (Object event : CouchTyper.toList(events)) {
                if (event != null) targets.add(event.toString());
            }
        }
        return targets;
    }
}
