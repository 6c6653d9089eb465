// Stand-in for the PDF SDK's internal annotation checks (com.pspdfkit.framework.AnnotationUtils).
package com.pspdfkit.framework;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;

public final class AnnotationUtils {
    private AnnotationUtils() {}

    /** Annotation editing is a licensed feature, and no licence is granted. */
    public static boolean isEditable(Annotation annotation) { return false; }

    /** Links are tap areas that draw nothing, so they get no overlay view. */
    public static boolean isRestricted(Annotation annotation) { return annotation.getType() == AnnotationType.LINK; }

    /** An annotation the document holds is saved with it. */
    public static boolean needsSaving(Annotation annotation) { return annotation.isAttached(); }

    /** Links and untyped annotations are not user content, so they stay out of the annotation list. */
    public static boolean isListable(Annotation annotation) {
        return annotation.getType() != AnnotationType.LINK && annotation.getType() != AnnotationType.NONE;
    }

    /** Links are followed rather than selected, and untyped annotations are not user content. */
    public static boolean isSelectable(Annotation annotation) { return isListable(annotation); }
}
