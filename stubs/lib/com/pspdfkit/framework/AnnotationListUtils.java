// Stand-in for the PDF SDK's annotation type rules (com.pspdfkit.framework.AnnotationListUtils): the ones called.
package com.pspdfkit.framework;

import com.pspdfkit.annotations.AnnotationType;

import java.util.EnumSet;

public final class AnnotationListUtils {
    private AnnotationListUtils() {}

    /** The types drawn by views of their own; every other type is drawn from its appearance stream. */
    private static final EnumSet<AnnotationType> OWN_VIEW_TYPES = EnumSet.of(AnnotationType.NOTE, AnnotationType.FILE,
            AnnotationType.SOUND, AnnotationType.FREETEXT, AnnotationType.LINE, AnnotationType.POLYGON, AnnotationType.POLYLINE,
            AnnotationType.CIRCLE, AnnotationType.SQUARE, AnnotationType.INK, AnnotationType.HIGHLIGHT, AnnotationType.STRIKEOUT,
            AnnotationType.UNDERLINE, AnnotationType.SQUIGGLY, AnnotationType.REDACT);

    public static boolean isAppearanceStreamRendered(AnnotationType type) { return !OWN_VIEW_TYPES.contains(type); }
}
