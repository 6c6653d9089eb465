package com.prirero.android.prirero.android.metadata;

/**
 * This class stores constants for actions that are used in broadcasts.
 * Actions should be grouped in final classes to make them easily identified in the code completion.
 */
public final class BroadcastActions {

    /**
     * Senders and receivers match these values as exact strings, so changing one breaks delivery
     * between them.
     */
    public static final String THEME_UPDATED_ACTION = "com.prirero.android.services.ChangesFeed.THEME_UPDATED_ACTION";
    public static final String START_BEACON_SERVICE = "com.prirero.android.RequestPermissionsAndStartBeaconServiceReceiver.START_BEACON_SERVICE";

    /**
     * This value uses a different naming form from the others. Keep it exactly as is.
     */
    public static final String LOCATION_SETTINGS_REQUIRED = "PrireRo#LocationSettingsRequired";

    /**
     * Only constants live here; the class is never instantiated.
     */
    private BroadcastActions() {}

    // Helper classes ↓↓

    /**
     * App reload broadcasts have 2 levels:
     *     1) category
     *     2) action
     *
     * -----------------------------------------------------------------------------------
     * Category               │Action                                                     |
     * -----------------------------------------------------------------------------------
     * app_reload_category    │i18n_updated                                               |
     * app_reload_category    │event_data_replicated_and_calculated                       |
     * app_reload_category    │activatedperson_updated                                    |
     * app_reload_category    │1min_timer                                                 |
     * app_reload_category    │3min_timer                                                 |
     * app_reload_category    │5min_timer                                                 |
     * -----------------------------------------------------------------------------------
     */
    public static final class AppReload {
        /**
         * Every app reload broadcast shares this category. The action is one of the Timers or
         * Notice values below.
         */
        public static final String CATEGORY = "app_reload_category";

        /**
         * Each value names the interval of the timer that sends it.
         */
        public static final class Timers {
            public static final String ONE_MIN = "1min_timer";
            public static final String THREE_MIN = "3min_timer";
            public static final String FIVE_MIN = "5min_timer";
        }

        /**
         * Actions sent after data changes rather than on a timer.
         */
        public static final class Notice {
            public static final String I18N_UPDATED = "i18n_updated";
            public static final String EVENT_DATA_REPLICATED_AND_CALCULATED = "event_data_replicated_and_calculated";
            public static final String ACTIVATEDPERSON_UPDATED = "activatedperson_updated";
        }
    }
}
