package com.prirero.android.utils.analytics;

import android.content.Context;

import com.prirero.android.utils.PrireRoLog;
import com.prirero.android.utils.analytics.events.AnalyticEvent;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Collects the analytics events. Until the services start, events wait (the latest
 * MAX_PENDING of them); once started, each event goes to the app log's analytics channel, the one
 * analytics service this build has.
 */
public class AnalyticManager {

    static final int MAX_PENDING = 100;
    private static final String TAG = "Analytics";
    private static final AnalyticManager INSTANCE = new AnalyticManager();

    private final Deque<AnalyticEvent> pending = new ArrayDeque<>();
    private boolean servicesStarted;

    public static AnalyticManager getInstance() {
        return INSTANCE;
    }

    public synchronized void add(AnalyticEvent event) {
        if (event == null) return;
        if (servicesStarted) {
            send(event);
            return;
        }
        if (pending.size() == MAX_PENDING) {
            pending.removeFirst();
        }
        pending.addLast(event);
    }

    /**
     * Starts the services and sends them the events that waited.
     */
    public synchronized void startServices(Context context) {
        servicesStarted = true;
        while (!pending.isEmpty()) {
            send(pending.removeFirst());
        }
    }

    public synchronized boolean isAllServicesStarted() {
        return servicesStarted;
    }

    private void send(AnalyticEvent event) {
        PrireRoLog.i(TAG, event.toString());
    }
}
