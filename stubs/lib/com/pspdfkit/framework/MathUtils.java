// Stand-in for the PDF SDK's internal math helpers (com.pspdfkit.framework.MathUtils): the clamps called.
package com.pspdfkit.framework;

public final class MathUtils {
    private MathUtils() {}

    public static int clampInt(int value, int min, int max) { return Math.max(min, Math.min(value, max)); }

    public static float clampFloat(float value, float min, float max) { return Math.max(min, Math.min(value, max)); }
}
