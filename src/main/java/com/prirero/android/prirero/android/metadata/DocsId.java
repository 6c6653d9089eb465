package com.prirero.android.prirero.android.metadata;

import com.prirero.android.models.PrireRoEvent;

import java.util.Arrays;
import java.util.List;

/**
 * Ids of an event's documents.
 */
public final class DocsId {
    public static final String CONFIG = "config";
    public static final String I18N = "i18n";
    public static final String NAV_SPOTMAN = "nav_spotman";

    private DocsId() {
    }

    /**
     * The documents an event cannot open without (the sync reads them and fails without them):
     * the home nav, translations, config, the activated person and the event document.
     */
    public static List<String> getMandatoryDocs(PrireRoEvent event) {
        return Arrays.asList(NAV_SPOTMAN, I18N, CONFIG, event.getPersonId(), event.getEventId());
    }
}
