// Stand-in for the PDF SDK's internal drawn annotation shape (com.pspdfkit.framework.AnnotationDrawable): a
// ShapeBase made by a tool.
package com.pspdfkit.framework;

import com.pspdfkit.ui.inspector.views.BorderStylePreset;

public abstract class AnnotationDrawable extends ShapeBase {
    protected AnnotationDrawable(int borderColor, int fillColor, float borderWidth, float alpha, BorderStylePreset borderStyle) {
        super(borderColor, fillColor, borderWidth, alpha, borderStyle);
    }
}
