// Stand-in for the PDF SDK's free-text helper (com.pspdfkit.utils.FreeTextAnnotationUtils): its ScaleMode.
package com.pspdfkit.utils;

public final class FreeTextAnnotationUtils {
    private FreeTextAnnotationUtils() {}

    public enum ScaleMode { FIXED, EXPAND, SCALE }
}
