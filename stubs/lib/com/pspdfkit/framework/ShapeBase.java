// Stand-in for the PDF SDK's internal drawn shape base (com.pspdfkit.framework.ShapeBase): its style and edit state.
package com.pspdfkit.framework;

import android.graphics.Matrix;
import android.graphics.PointF;

import com.pspdfkit.ui.inspector.views.BorderStylePreset;

public abstract class ShapeBase {
    protected final int borderColor;
    protected final int fillColor;
    protected final float borderWidth;
    protected final float borderAlpha;
    protected final BorderStylePreset borderStyle;
    private EditState.EditStatus editStatus = EditState.EditStatus.IN_PROGRESS;

    protected ShapeBase(int borderColor, int fillColor, float borderWidth, float borderAlpha, BorderStylePreset borderStyle) {
        this.borderColor = borderColor;
        this.fillColor = fillColor;
        this.borderWidth = borderWidth;
        this.borderAlpha = borderAlpha;
        this.borderStyle = borderStyle;
    }

    protected abstract boolean hasEnoughPoints();

    public abstract void addOrUpdatePoint(PointF pageRelativePoint, Matrix scaleAndScroll, float scale);

    public void setEditStatus(EditState.EditStatus editStatus) { this.editStatus = editStatus; }
}
