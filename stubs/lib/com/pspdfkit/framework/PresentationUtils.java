// Stand-in for the PDF SDK's internal presentation defaults (com.pspdfkit.framework.PresentationUtils).
package com.pspdfkit.framework;

import android.graphics.Typeface;

import com.pspdfkit.ui.fonts.Font;

public final class PresentationUtils {
    private PresentationUtils() {}

    public static Font getDefaultAnnotationFont() { return new Font("sans-serif", Typeface.SANS_SERIF); }
}
