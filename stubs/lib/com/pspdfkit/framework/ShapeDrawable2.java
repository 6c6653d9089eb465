// Stand-in for the PDF SDK's internal shape being drawn by a shape tool (com.pspdfkit.framework.ShapeDrawable2): its
// touch state and settings.
package com.pspdfkit.framework;

import androidx.core.util.Pair;

import com.pspdfkit.annotations.BorderEffect;
import com.pspdfkit.annotations.BorderStyle;
import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;

import java.util.List;

public abstract class ShapeDrawable2 extends AnnotationDrawable {
    private boolean touching;

    protected ShapeDrawable2(int color, int fillColor, float thickness, float alpha, BorderStylePreset borderStyle) {
        super(color, fillColor, thickness, alpha, borderStyle);
    }

    public void setStatus(EditState.EditStatus status) { setEditStatus(status); }

    public void setTouching(boolean touching) { this.touching = touching; }

    public boolean isTouching() { return touching; }

    /** Drops the drawn points. */
    public abstract void clear();

    public void cancel() { setEditStatus(EditState.EditStatus.DONE); }

    /** False when the new settings can't be applied to this shape, so a new one must be made. */
    public boolean applySettings(int color, int fillColor, float thickness, BorderStyle borderStyle, BorderEffect borderEffect,
                                 float borderEffectIntensity, List<Integer> dashArray, float alpha,
                                 Pair<LineEndType, LineEndType> lineEnds) {
        return false;
    }
}
