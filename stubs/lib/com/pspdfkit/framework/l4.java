// Stand-in for the PDF SDK's internal shape/annotation sync base (com.pspdfkit.framework.l4, its obfuscated name
// kept): a_3 is the shape being drawn. The shape's colours, width and alpha are fixed when it is made, so they are
// copied to the annotation only.
package com.pspdfkit.framework;

import android.graphics.Matrix;

import com.pspdfkit.annotations.Annotation;

public class l4<T extends ShapeBase> {
    protected final T a_3;

    protected l4(T shape) { a_3 = shape; }

    /** Copies the shape's colours, border width and alpha to the annotation; true if any changed. */
    protected boolean a(Annotation annotation) {
        boolean changed = false;
        if (annotation.getColor() != a_3.borderColor) { annotation.setColor(a_3.borderColor); changed = true; }
        if (annotation.getFillColor() != a_3.fillColor) { annotation.setFillColor(a_3.fillColor); changed = true; }
        if (annotation.getBorderWidth() != a_3.borderWidth) { annotation.setBorderWidth(a_3.borderWidth); changed = true; }
        if (annotation.getAlpha() != a_3.borderAlpha) { annotation.setAlpha(a_3.borderAlpha); changed = true; }
        return changed;
    }

    /** Takes the annotation's values into the shape; the base values are fixed, so nothing changes here. */
    public boolean a(Annotation annotation, Matrix pdfToViewMatrix, float scale, boolean notify) { return false; }
}
