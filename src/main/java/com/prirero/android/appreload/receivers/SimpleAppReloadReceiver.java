/*
 * Turns both kinds of reload broadcast into one onReloadTriggered call and drops the document,
 * notice name and payload.
 */
package com.prirero.android.appreload.receivers;

import com.prirero.android.appreload.BaseAppReloadReceiver;

import java.util.HashMap;

/**
 * Reloads on any of its triggers at once.
 */
public abstract class SimpleAppReloadReceiver extends BaseAppReloadReceiver {

    @Override
    protected void onDocumentReceived(HashMap<String, Object> doc) {
        onReloadTriggered();
    }

    @Override
    protected void onNoticeReceived(String name, HashMap<String, Object> payload) {
        // A notice reloads whether or not it carries data.
        onReloadTriggered();
    }

    protected abstract void onReloadTriggered();
}
