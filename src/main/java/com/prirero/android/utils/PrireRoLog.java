package com.prirero.android.utils;

import android.util.Log;

import com.prirero.android.BuildConfig;

/**
 * The app's log. Errors and warnings always reach the device log; the app's own verbose logs
 * only when the build enables them.
 */
public final class PrireRoLog {

    private PrireRoLog() {
    }

    public static boolean isShowAppLogs() {
        return BuildConfig.APP_LOGS_ENABLED || BuildConfig.DEBUG;
    }

    public static void v(String tag, String message) {
        if (isShowAppLogs()) Log.v(tag, message);
    }

    public static void d(String tag, String message) {
        if (isShowAppLogs()) Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void w(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
