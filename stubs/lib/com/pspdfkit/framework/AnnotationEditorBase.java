// Stand-in for the PDF SDK's internal annotation editor base (com.pspdfkit.framework.AnnotationEditorBase): takes an
// annotation's colours, width and opacity into the ink state.
package com.pspdfkit.framework;

import android.graphics.Matrix;

import com.pspdfkit.annotations.Annotation;

public abstract class AnnotationEditorBase<S extends InkEditorState> {
    protected final S state;

    protected AnnotationEditorBase(S state) { this.state = state; }

    /** Copies the annotation's colour, fill colour, border width and alpha into the state; true if any changed. */
    public boolean setAnnotation(Annotation annotation, Matrix transform, float documentToViewScale, boolean notify) {
        boolean changed = false;
        if (state.getColor() != annotation.getColor()) { state.setColor(annotation.getColor()); changed = true; }
        if (state.getFillColor() != annotation.getFillColor()) { state.setFillColor(annotation.getFillColor()); changed = true; }
        if (state.getThickness() != annotation.getBorderWidth()) { state.setThickness(annotation.getBorderWidth()); changed = true; }
        if (state.getOpacity() != annotation.getAlpha()) { state.setOpacity(annotation.getAlpha()); changed = true; }
        if (changed && notify) state.notifyChanged();
        return changed;
    }

    public abstract Annotation getAnnotation(int objectNumber, Matrix transform, float documentToViewScale);

    public abstract boolean applyAnnotation(Annotation annotation, Matrix transform, float documentToViewScale);

    public void setStatus(EditState.EditStatus status) { state.setStatus(status); }
}
