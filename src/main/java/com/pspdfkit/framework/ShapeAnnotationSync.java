/*
 * Keeps border style, border effect, effect intensity and dash array in step between a wrapped
 * shape and an Annotation, in both directions. The one-argument a copies shape values onto the
 * annotation, and the four-argument a copies annotation values onto the shape. Each first runs the
 * superclass sync and returns true if that step or any border field here differed.
 */
package com.pspdfkit.framework;

import android.graphics.Matrix;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;

import java.util.ArrayList;
import java.util.Objects;

class ShapeAnnotationSync<DrawingShape extends a4> extends l4<DrawingShape> {
    ShapeAnnotationSync(@NonNull DrawingShape drawingShape) {
        super(drawingShape);
    }

    @Override
    protected boolean a(@NonNull Annotation annotation) {
        boolean changed = super.a(annotation);
        if (((a4) a_3).k() != annotation.getBorderStyle()) {
            annotation.setBorderStyle(((a4) a_3).k());
            changed = true;
        }
        if (((a4) a_3).i() != annotation.getBorderEffect()) {
            annotation.setBorderEffect(((a4) a_3).i());
            changed = true;
        }
        if (((a4) a_3).j() != annotation.getBorderEffectIntensity()) {
            annotation.setBorderEffectIntensity(((a4) a_3).j());
            changed = true;
        }
        // Objects.equals treats two null dash arrays as equal, so no write happens in that case.
        if (Objects.equals(((a4) a_3).l(), annotation.getBorderDashArray())) {
            return changed;
        }
        // A null shape list stays null; otherwise the annotation gets a new ArrayList rather than
        // the shape's own list.
        annotation.setBorderDashArray(((a4) a_3).l() == null ? null : new ArrayList(((a4) a_3).l()));
        return true;
    }

    @Override
    public boolean a(@NonNull Annotation annotation, @NonNull Matrix matrix, float scale, boolean notify) {
        boolean changed = super.a(annotation, matrix, scale, notify);
        if (((a4) a_3).k() != annotation.getBorderStyle()) {
            ((a4) a_3).a(annotation.getBorderStyle());
            changed = true;
        }
        if (((a4) a_3).i() != annotation.getBorderEffect()) {
            ((a4) a_3).a(annotation.getBorderEffect());
            changed = true;
        }
        if (((a4) a_3).j() != annotation.getBorderEffectIntensity()) {
            ((a4) a_3).c(annotation.getBorderEffectIntensity());
            changed = true;
        }
        if (Objects.equals(((a4) a_3).l(), annotation.getBorderDashArray())) {
            return changed;
        }
        ((a4) a_3).a(annotation.getBorderDashArray());
        return true;
    }
}
