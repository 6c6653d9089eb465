/*
 * Overrides the batch handoff so that each delayed batch, whatever it holds, ends in exactly one
 * onReloadTriggered call.
 */
package com.prirero.android.appreload.receivers.delayed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reloads once for all the triggers that arrive within the delay.
 */
public abstract class SimpleDelayedAppReloadReceiver extends DelayedAppReloadReceiver {

    @Override
    protected void deliver(List<HashMap<String, Object>> docs, Map<String, ArrayList<HashMap<String, Object>>> data, boolean notify) {
        onReloadTriggered();
    }

    @Override
    protected void onDocumentChanged(List<HashMap<String, Object>> changedDocs) {
        // Since deliver no longer dispatches here, this runs only when a subclass calls it
        // directly or calls super.deliver.
        onReloadTriggered();
    }

    @Override
    protected void onNotify() {
        onReloadTriggered();
    }

    public abstract void onReloadTriggered();
}
