package com.prirero.android.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.prirero.android.api.PrireRoDocument;

/**
 * The event's own document in its database (id = the event id): its description (title, image,
 * start and end time, time zone...), the event it belongs to and its category.
 */
public class EventDocument extends PrireRoDocument {
    @JsonProperty("description")
    protected PrireRoEvent.EventDescriptionMap description;

    @JsonProperty("parent_event")
    protected String parentEvent;

    @JsonProperty("category_id")
    protected String categoryId;

    /** A test event is hidden from normal use; PrireRoEvent.isTestEvent reads it. */
    @JsonProperty("is_test_event")
    boolean isTestEvent;

    public PrireRoEvent.EventDescriptionMap getDescription() {
        return description;
    }

    public String getParentEvent() {
        return parentEvent;
    }

    public String getCategoryId() {
        return categoryId;
    }
}
