/*
 * Batches reload broadcasts on the main looper. The first one posts a single delayed deliver, and
 * later ones within the window only add to the buffers. deliver takes a copy of the buffers and
 * clears them before handing them to subclasses. Documents arrive as a list, notices with data are
 * grouped by name in arrival order, and notices without data become a single notify flag.
 */
package com.prirero.android.appreload.receivers.delayed;

import android.os.Handler;
import android.os.Looper;

import com.prirero.android.appreload.BaseAppReloadReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Gathers the reloads that arrive within {@link #getDelayMillis()} of the first one and hands
 * them on together: the changed documents, the notices with data, and a notify for the others.
 */
public abstract class DelayedAppReloadReceiver extends BaseAppReloadReceiver {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<HashMap<String, Object>> changedDocs = new ArrayList<>();
    private final Map<String, ArrayList<HashMap<String, Object>>> notices = new LinkedHashMap<>();
    private boolean notified;
    /**
     * True while a deliver is posted, so there is at most one post per window.
     */
    private boolean pending;

    protected long getDelayMillis() {
        return 1000;
    }

    @Override
    protected void onDocumentReceived(HashMap<String, Object> doc) {
        changedDocs.add(doc);
        schedule();
    }

    @Override
    protected void onNoticeReceived(String name, HashMap<String, Object> payload) {
        if (payload.isEmpty()) {
            notified = true;
        } else {
            ArrayList<HashMap<String, Object>> list = notices.get(name);
            if (list == null) notices.put(name, list = new ArrayList<>());
            list.add(payload);
        }
        schedule();
    }

    private void schedule() {
        if (pending) return;
        pending = true;
        // The delay counts from the first reload, not the last. With the default 1000 ms, reloads
        // at 0, 400 and 900 ms are delivered together at 1000 ms, and a reload at 1200 ms starts a
        // new batch.
        handler.postDelayed(this::deliver, getDelayMillis());
    }

    private void deliver() {
        pending = false;
        // pending is reset and the buffers are copied and cleared before any callback runs, so a
        // reload that comes in during a callback starts a fresh batch.
        List<HashMap<String, Object>> docs = new ArrayList<>(changedDocs);
        Map<String, ArrayList<HashMap<String, Object>>> data = new LinkedHashMap<>(notices);
        boolean notify = notified;
        changedDocs.clear();
        notices.clear();
        notified = false;
        deliver(docs, data, notify);
    }

    protected void deliver(List<HashMap<String, Object>> docs, Map<String, ArrayList<HashMap<String, Object>>> data, boolean notify) {
        // The order is documents, then notice data, then notify. The default onNotificationData
        // also calls onNotify, so a batch with both kinds of notice calls onNotify twice unless a
        // subclass overrides it.
        if (!docs.isEmpty()) onDocumentChanged(docs);
        if (!data.isEmpty()) onNotificationData(data);
        if (notify) onNotify();
    }

    protected abstract void onDocumentChanged(List<HashMap<String, Object>> changedDocs);

    protected abstract void onNotify();

    /** Notices with data; by default they reload like any notice. */
    protected void onNotificationData(Map<String, ArrayList<HashMap<String, Object>>> notificationsData) {
        onNotify();
    }
}
