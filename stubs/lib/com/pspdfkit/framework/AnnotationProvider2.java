// Stand-in for the PDF SDK's internal page annotation lookup (com.pspdfkit.framework.AnnotationProvider2).
package com.pspdfkit.framework;

import android.graphics.Matrix;
import android.view.MotionEvent;

import com.pspdfkit.annotations.Annotation;

import java.util.List;

public interface AnnotationProvider2 {
    List<Annotation> getAnnotationsAt(MotionEvent event, Matrix pdfToViewMatrix);

    boolean containsAnnotation(Annotation annotation);
}
