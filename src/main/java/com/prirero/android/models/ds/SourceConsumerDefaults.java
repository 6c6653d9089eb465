package com.prirero.android.models.ds;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.prirero.android.BuildConfig;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.utils.PrireRoLog;

import java.util.List;
import java.util.Map;

/**
 * Static bodies for SourceConsumer's default methods.
 */
public final class SourceConsumerDefaults {

    /** Hands the rows to onSourceLoaded on the main thread. */
    public static void handleSource(SourceConsumer consumer, List<Map<String, Object>> source) {
        runOnMain(() -> consumer.onSourceLoaded(source));
    }

    /** Reports a load failure to onError(Throwable) on the main thread. */
    public static void handleError(SourceConsumer consumer, Throwable throwable) {
        runOnMain(() -> consumer.onError(throwable));
    }

    public static void onError(SourceConsumer consumer) {
        consumer.toastErrorIfDebug();
    }

    /** Logs the cause, then runs onError(). */
    public static void onError(SourceConsumer consumer, Throwable throwable) {
        PrireRoLog.e(SourceConsumer.TAG, "Unable to load data source", throwable);
        consumer.onError();
    }

    /** Debug builds show a toast for a failed load. */
    public static void toastErrorIfDebug(SourceConsumer consumer) {
        if (BuildConfig.DEBUG) {
            Toast.makeText(PrireRoApplication.getInstance(), "Unable to load data source", Toast.LENGTH_SHORT).show();
        }
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    private SourceConsumerDefaults() {
    }
}
