package com.prirero.android.appreload.receivers;

import com.prirero.android.appreload.BaseAppReloadReceiver;

import java.util.HashMap;

/**
 * Hands on each reload at once: a changed document, a notice with data, or a notice without.
 */
public abstract class AppReloadReceiver extends BaseAppReloadReceiver {

    @Override
    protected void onDocumentReceived(HashMap<String, Object> doc) {
        onDocumentChanged(doc);
    }

    @Override
    protected void onNoticeReceived(String name, HashMap<String, Object> payload) {
        if (payload.isEmpty()) {
            onNotify();
        } else {
            onNotificationData(name, payload);
        }
    }

    protected abstract void onDocumentChanged(HashMap<String, Object> data);

    protected abstract void onNotificationData(String type, HashMap<String, Object> data);

    protected abstract void onNotify();
}
