package com.prirero.android.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.prirero.android.api.PrireRoDocument;

import java.util.Map;

/**
 * A session that takes comments or questions; "comments" configures how they are posted
 * (confirm, fp_type, method, repliers).
 */
public class InteractiveSession extends PrireRoDocument {
    @JsonProperty("comments")
    protected Map<String, Object> comments;

    public Map<String, Object> getComments() {
        return comments;
    }
}
