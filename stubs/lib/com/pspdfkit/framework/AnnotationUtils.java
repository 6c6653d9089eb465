// Stand-in for the PDF SDK's internal annotation checks (com.pspdfkit.framework.AnnotationUtils).
package com.pspdfkit.framework;

import com.pspdfkit.annotations.Annotation;

public final class AnnotationUtils {
    private AnnotationUtils() {}

    /** Annotation editing is a licensed feature, and no licence is granted. */
    public static boolean isEditable(Annotation annotation) { return false; }
}
