// Stand-in for the PDF SDK's blend mode painting (com.pspdfkit.framework.BlendModeHelper). The stand-in's only
// blend mode, NORMAL, draws the source over what is below, on no backdrop.
package com.pspdfkit.framework;

import android.graphics.Color;
import android.graphics.Paint;

import com.pspdfkit.annotations.BlendMode;

public final class BlendModeHelper {
    private BlendModeHelper() {}

    /** The paint set to draw with the blend mode. */
    public static Paint applyToPaint(Paint paint, BlendMode blendMode) {
        paint.setXfermode(null);
        return paint;
    }

    /** The backdrop the blend mode needs under the annotation. */
    public static int backgroundColorFor(BlendMode blendMode) {
        return Color.TRANSPARENT;
    }
}
