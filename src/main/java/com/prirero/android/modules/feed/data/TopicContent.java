/*
 * Holds a topic post's description, image_url and attachments as read from JSON by Jackson; each
 * getter returns its field itself.
 */
package com.prirero.android.modules.feed.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.prirero.android.models.FeedAttachment;

import java.util.ArrayList;
import java.util.List;

/** A topic post: its text, picture and attachments. */
public class TopicContent extends TopLevelFeedContent {
    private static final long serialVersionUID = 2119871925745032375L;

    @JsonProperty("description")
    protected String description;
    @JsonProperty("image_url")
    protected String imageUrl;
    /**
     * Starts as an empty list, so getAttachments gives a list rather than null when the JSON has
     * no attachments key.
     */
    @JsonProperty("attachments")
    protected List<FeedAttachment> attachments = new ArrayList<>();

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * The live list is returned, so changes to it change this post.
     */
    public List<FeedAttachment> getAttachments() {
        return attachments;
    }
}
