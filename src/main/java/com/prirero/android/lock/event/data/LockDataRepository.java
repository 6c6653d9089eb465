package com.prirero.android.lock.event.data;

import com.prirero.android.PrireRoApplication;
import com.prirero.android.lock.data.LockProperties;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.models.SettingsDocument;

import java.util.Map;

/**
 * The event lock settings: the "event_lock" entry of the active event's settings document.
 */
public class LockDataRepository {
    private LockProperties settings;

    /** Reads the settings again from the active event (none: no lock). */
    @SuppressWarnings("unchecked")
    public synchronized void refreshData() {
        PrireRoEvent event = PrireRoApplication.getInstance().getActiveEvent();
        SettingsDocument doc = event != null ? event.getSettingsDocument() : null;
        Object lock = doc != null ? doc.asMap().get("event_lock") : null;
        settings = new LockProperties(lock instanceof Map ? (Map<String, Object>) lock : null);
    }

    public synchronized LockProperties getSettings() {
        return settings;
    }
}
