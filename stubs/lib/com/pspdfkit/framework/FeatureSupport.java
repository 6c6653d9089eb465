// Stand-in for the PDF SDK's internal thread/feature checks (com.pspdfkit.framework.FeatureSupport).
package com.pspdfkit.framework;

import android.os.Looper;

public final class FeatureSupport {
    private FeatureSupport() {}

    public static void ensureMainThread(String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) throw new IllegalStateException(message);
    }

    /** The stand-in has no native engine to support optional features. */
    public static boolean isSupported() { return false; }
}
