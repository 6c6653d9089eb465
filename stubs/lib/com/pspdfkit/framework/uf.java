// Stand-in for the PDF SDK's internal colour helper (com.pspdfkit.framework.uf, its obfuscated name kept).
package com.pspdfkit.framework;

import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

public final class uf {
    private uf() {}

    /** The colour blended towards white: a factor of 0.35 keeps 35% of the colour. */
    public static int b(int color, float factor) {
        return ColorUtils.blendARGB(Color.WHITE, color, factor);
    }
}
