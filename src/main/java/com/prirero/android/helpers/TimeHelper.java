package com.prirero.android.helpers;

import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Time: the current time in seconds, and stopwatches kept under a label.
 */
public final class TimeHelper {

    private static final Map<String, Long> LABELS = new ConcurrentHashMap<>();

    private TimeHelper() {
    }

    public static long currentTimeSeconds() {
        return TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
    }

    /**
     * Starts timing under the label, replacing an earlier start.
     */
    public static void saveTimeLabel(String label) {
        LABELS.put(label, SystemClock.elapsedRealtime());
    }

    /**
     * Stops timing under the label: the milliseconds since its start, 0 when it was not started.
     */
    public static long removeTimeLabel(String label) {
        Long start = LABELS.remove(label);
        return start == null ? 0 : SystemClock.elapsedRealtime() - start;
    }
}
