package com.prirero.android.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * An attachment row of a feed post: icon, title and subtitle, and the app script a tap runs.
 */
public class FeedAttachment implements Serializable {
    @JsonProperty("icon_url")
    protected String iconUrl;

    @JsonProperty("title")
    protected String title;

    @JsonProperty("subtitle")
    protected String subtitle;

    @JsonProperty("action")
    protected AppScriptInfo action;

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public AppScriptInfo getAction() {
        return action;
    }
}
