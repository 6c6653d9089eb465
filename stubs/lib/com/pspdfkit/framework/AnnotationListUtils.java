// Stand-in for the PDF SDK's annotation type rules (com.pspdfkit.framework.AnnotationListUtils): the ones called.
package com.pspdfkit.framework;

import com.pspdfkit.annotations.AnnotationType;

import com.pspdfkit.annotations.Annotation;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public final class AnnotationListUtils {
    private AnnotationListUtils() {}

    /** The types drawn by views of their own; every other type is drawn from its appearance stream. */
    private static final EnumSet<AnnotationType> OWN_VIEW_TYPES = EnumSet.of(AnnotationType.NOTE, AnnotationType.FILE,
            AnnotationType.SOUND, AnnotationType.FREETEXT, AnnotationType.LINE, AnnotationType.POLYGON, AnnotationType.POLYLINE,
            AnnotationType.CIRCLE, AnnotationType.SQUARE, AnnotationType.INK, AnnotationType.HIGHLIGHT, AnnotationType.STRIKEOUT,
            AnnotationType.UNDERLINE, AnnotationType.SQUIGGLY, AnnotationType.REDACT);

    /** Icon annotations are drawn as views of their own over the page. */
    public static final EnumSet<AnnotationType> defaultRenderableTypes = EnumSet.of(AnnotationType.NOTE, AnnotationType.FILE, AnnotationType.SOUND);

    public static List<Annotation> copyAnnotations(List<Annotation> annotations) { return new ArrayList<>(annotations); }

    /** Untyped annotations are never drawn by overlays. */
    public static EnumSet<AnnotationType> normalizeRenderableTypes(EnumSet<AnnotationType> types) {
        EnumSet<AnnotationType> normalized = EnumSet.noneOf(AnnotationType.class);
        normalized.addAll(types);
        normalized.remove(AnnotationType.NONE);
        return normalized;
    }

    /** Only annotations the document holds are kept in it. */
    public static boolean isPersistable(Annotation annotation) { return annotation.isAttached(); }

    public static boolean isAppearanceStreamRendered(AnnotationType type) { return !OWN_VIEW_TYPES.contains(type); }
}
