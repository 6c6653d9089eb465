// Stand-in for the PDF SDK's internal view of several annotations at once (com.pspdfkit.framework.AnnotationGroupView).
package com.pspdfkit.framework;

import com.pspdfkit.annotations.Annotation;

import java.util.List;

public interface AnnotationGroupView {
    List<? extends Annotation> getAnnotations();
}
