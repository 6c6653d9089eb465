package com.prirero.android.models;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * An "on" entry of a nav document: when the event of its type happens, its target (a Mustache
 * template of a prirero:// function URI) is run.
 */
public class NavEvent implements Serializable {

    /** The events a screen or function reports. */
    public enum NavEventType {
        Success, Fail, PhotoTaken, PhotoEdited;

        /** The type named, case and underscores ignored ("photo_taken"); null for any other name. */
        @JsonCreator
        public static NavEventType fromString(String name) {
            if (name == null) return null;
            String plain = name.replace("_", "");
            for (NavEventType type : values()) {
                if (type.name().equalsIgnoreCase(plain)) return type;
            }
            return null;
        }
    }

    @JsonProperty("type")
    protected NavEventType type;

    @JsonProperty("target")
    protected String target;

    public NavEventType getType() {
        return type;
    }

    public String getTarget() {
        return target;
    }
}
