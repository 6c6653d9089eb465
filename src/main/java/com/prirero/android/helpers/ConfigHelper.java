package com.prirero.android.helpers;

import com.prirero.android.PrireRoApplication;
import com.prirero.android.models.ConfigDocument;
import com.prirero.android.models.PrireRoEvent;

import java.io.IOException;

/**
 * The active event's config document: the one the sync read, or a fresh read of "config" from
 * the event database.
 */
public final class ConfigHelper {
    private ConfigHelper() {
    }

    /** fromCache: the document kept on the event when there is one; throws when none can be read. */
    public static ConfigDocument getCurrentConfig(boolean fromCache) throws IOException {
        PrireRoEvent event = PrireRoApplication.getInstance().getActiveEvent();
        if (event == null) {
            throw new IOException("No active event");
        }
        if (fromCache && event.getConfigDoc() != null) {
            return event.getConfigDoc();
        }
        ConfigDocument config = event.getEventDatabase().get(ConfigDocument.class, "config");
        event.setConfigDoc(config);
        return config;
    }
}
