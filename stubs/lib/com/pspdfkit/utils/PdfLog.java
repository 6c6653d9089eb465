// Stand-in for the PDF SDK's logger (com.pspdfkit.utils.PdfLog): writes to android.util.Log.
package com.pspdfkit.utils;

import android.util.Log;

import kotlin.jvm.functions.Function0;

public final class PdfLog {
    private PdfLog() {}

    private static String format(String msg, Object... args) {
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }

    public static void v(String tag, Function0<String> msg) { Log.v(tag, msg.invoke()); }
    public static void v(String tag, String msg, Object... args) { Log.v(tag, format(msg, args)); }
    public static void d(String tag, String msg, Object... args) { Log.d(tag, format(msg, args)); }
    public static void w(String tag, String msg, Object... args) { Log.w(tag, format(msg, args)); }
    public static void w(String tag, Throwable t, String msg, Object... args) { Log.w(tag, format(msg, args), t); }
    public static void e(String tag, String msg, Object... args) { Log.e(tag, format(msg, args)); }
    public static void e(String tag, Throwable t, String msg, Object... args) { Log.e(tag, format(msg, args), t); }
}
