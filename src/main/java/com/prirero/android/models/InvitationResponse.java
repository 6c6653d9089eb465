package com.prirero.android.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.prirero.android.helpers.TrHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An account's invitations, the sections (categories) they are listed in, and the event to
 * install first after sign-up (landing_event).
 */
public class InvitationResponse implements Serializable {
    @JsonProperty("account")
    public String account;

    @JsonProperty("landing_event")
    public String landingEvent;

    @JsonProperty("invitations")
    public List<Invitation> invitations = new ArrayList<>();

    @JsonProperty("categories")
    public List<Category> categories = new ArrayList<>();

    /** A section of the event list; sections sort by their order. */
    public static class Category implements Serializable, Comparable<Category> {
        @JsonProperty("id")
        public String id;

        @JsonProperty("name")
        public Object name;

        @JsonProperty("order")
        public int order;

        /**
         * The section title: the name as given, or from names by language the device's.
         */
        @JsonIgnore
        public String getName() {
            if (name instanceof Map) {
                return TrHelper.getInstance().getStringByCurrentOrEventLocale((Map<String, ?>) name);
            }
            return name != null ? name.toString() : "";
        }

        @Override
        public int compareTo(Category other) {
            return Integer.compare(order, other.order);
        }
    }
}
