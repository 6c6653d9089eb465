/*
 * Carries one pending invitation as read from JSON. Its public fields are filled by Jackson
 * through the no-argument constructor, or set in one call by the long constructor.
 */
package com.prirero.android.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * An event the user is invited to but has not installed yet: enough to list it and to activate it
 * by its code.
 */
public class Invitation implements Serializable {
    @JsonProperty("actcode")
    public String actcode;

    @JsonProperty("eid")
    public String eid;

    @JsonProperty("pid")
    public String pid;

    @JsonProperty("name")
    public String name;

    @JsonProperty("start_date")
    public long startDate;

    @JsonProperty("end_date")
    public long endDate;

    /**
     * The long constructor does not set timezone, so it stays null for objects built that way and
     * only gets a value from JSON.
     */
    @JsonProperty("timezone")
    public String timezone;

    @JsonProperty("node_url")
    public String nodeUrl;

    @JsonProperty("category_id")
    public String categoryId;

    /**
     * Title, subtitle and venue are typed Object so they can hold either a plain string or another
     * JSON shape, such as a map, exactly as received.
     */
    @JsonProperty("title")
    public Object title;

    @JsonProperty("subtitle")
    public Object subtitle;

    @JsonProperty("venue")
    public Object venue;

    @JsonProperty("stage")
    public String stage;

    public Invitation() {
    }

    public Invitation(String actcode, String eid, String pid, String name, long startDate, long endDate,
                      String nodeUrl, String categoryId, Object title, Object subtitle, Object venue, String stage) {
        this.actcode = actcode;
        this.eid = eid;
        this.pid = pid;
        this.name = name;
        this.startDate = startDate;
        this.endDate = endDate;
        this.nodeUrl = nodeUrl;
        this.categoryId = categoryId;
        this.title = title;
        this.subtitle = subtitle;
        this.venue = venue;
        this.stage = stage;
    }
}
