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

    /** The name shown for a note icon (the PDF standard text-annotation icons); other names read as a plain note. */
    public static int getIconNameRes(String iconName) {
        switch (iconName) {
            case "Comment": return com.pspdfkit.R.string.pspdf__note_icon_comment;
            case "Key": return com.pspdfkit.R.string.pspdf__note_icon_key;
            case "Help": return com.pspdfkit.R.string.pspdf__note_icon_help;
            case "NewParagraph": return com.pspdfkit.R.string.pspdf__note_icon_new_paragraph;
            case "Paragraph": return com.pspdfkit.R.string.pspdf__note_icon_paragraph;
            case "Insert": return com.pspdfkit.R.string.pspdf__note_icon_insert;
            default: return com.pspdfkit.R.string.pspdf__annotation_type_note;
        }
    }

    /** Links and untyped annotations are not user content, so they stay out of the annotation list. */
    public static boolean isListable(Annotation annotation) {
        return annotation.getType() != AnnotationType.LINK && annotation.getType() != AnnotationType.NONE;
    }

    /** Links are followed rather than selected, and untyped annotations are not user content. */
    public static boolean isSelectable(Annotation annotation) { return isListable(annotation); }
}
