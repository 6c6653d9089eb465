package com.prirero.android.appscripts.core.model;

import java.util.Locale;

/**
 * The radar events a script can listen to, by their names "range", "error", "start" and "stop".
 */
public enum BeaconEvent {
    RANGE, ERROR, START, STOP, UNDEFINED;

    /**
     * Case-insensitive; an unknown or null name gives UNDEFINED.
     */
    public static BeaconEvent fromEventString(String event) {
        if (event != null) {
            for (BeaconEvent value : values()) {
                if (value != UNDEFINED && value.name().equals(event.toUpperCase(Locale.ROOT))) {
                    return value;
                }
            }
        }
        return UNDEFINED;
    }
}
