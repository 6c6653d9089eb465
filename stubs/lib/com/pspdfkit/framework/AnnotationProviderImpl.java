// Stand-in for the PDF SDK's internal annotation store (com.pspdfkit.framework.AnnotationProviderImpl): tells the
// listeners of an annotation changed in place.
package com.pspdfkit.framework;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationProvider;

public class AnnotationProviderImpl extends AnnotationProvider {
    public void notifyAnnotationUpdated(Annotation annotation) {
        for (OnAnnotationUpdatedListener l : getListeners()) l.onAnnotationUpdated(annotation);
    }
}
