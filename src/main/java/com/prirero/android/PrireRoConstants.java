package com.prirero.android;

/**
 * App-wide constants.
 */
public final class PrireRoConstants {
    /** The app's own local database (the me document lives there), beside the events' ones. */
    public static final String CBLITE_DB_NAME = "prirero";

    private PrireRoConstants() {
    }
}
