// Stand-in for the PDF SDK's internal annotation editor contract (com.pspdfkit.framework.AnnotationEditor): keeps a
// drawn shape and an annotation in step.
package com.pspdfkit.framework;

import android.graphics.Matrix;

import com.pspdfkit.annotations.Annotation;

public interface AnnotationEditor {
    boolean setAnnotation(Annotation annotation, Matrix transform, float documentToViewScale, boolean notify);

    Annotation getAnnotation(int objectNumber, Matrix transform, float documentToViewScale);

    boolean applyAnnotation(Annotation annotation, Matrix transform, float documentToViewScale);

    void setStatus(EditState.EditStatus status);
}
