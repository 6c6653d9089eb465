// Stand-in for the PDF SDK's source of annotation views (com.pspdfkit.framework.AnnotationViewProvider).
package com.pspdfkit.framework;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.ui.rendering.AnnotationOverlayRenderStrategy;

public interface AnnotationViewProvider {
    AnnotationView<?> createAnnotationView(Annotation annotation, AnnotationOverlayRenderStrategy.Strategy strategy);

    boolean isViewForAnnotation(AnnotationView<?> annotationView);

    void recycleAnnotationView(AnnotationView<?> annotationView);
}
