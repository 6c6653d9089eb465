// Stand-in for the PDF SDK's internal rounded panel helper (com.pspdfkit.framework.RoundedBackgroundHelper).
package com.pspdfkit.framework;

import android.content.Context;
import android.view.View;

import com.pspdfkit.R;

public final class RoundedBackgroundHelper {
    private final int cornerRadius;

    public RoundedBackgroundHelper(Context context) {
        cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.pspdf__inspector_corner_radius);
    }

    public int getCornerRadius() { return cornerRadius; }

    /** Rounds the panel's and its toolbar's top corners, or none of them in full screen. */
    public static void setRoundedBackground(View panel, View toolbar, int backgroundColor, int cornerRadius, boolean fullscreen) {
        float r = fullscreen ? 0 : cornerRadius;
        UiUtils.setRoundedBackground(panel, backgroundColor, r, r, r, r, r, r, r, r);
        UiUtils.setRoundedBackground(toolbar, UiUtils.ensureOpaque(backgroundColor), r, r, r, r, 0, 0, 0, 0);
    }
}
