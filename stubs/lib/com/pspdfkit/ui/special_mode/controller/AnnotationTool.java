// Stand-in for the PDF SDK's annotation tools (com.pspdfkit.ui.special_mode.controller.AnnotationTool). The order is
// the one views/page/SpecialModeView maps ordinals 0-21 to creation modes by.
package com.pspdfkit.ui.special_mode.controller;

import com.pspdfkit.annotations.AnnotationType;

public enum AnnotationTool {
    NOTE(AnnotationType.NOTE), HIGHLIGHT(AnnotationType.HIGHLIGHT), SQUIGGLY(AnnotationType.SQUIGGLY),
    STRIKEOUT(AnnotationType.STRIKEOUT), UNDERLINE(AnnotationType.UNDERLINE), FREETEXT(AnnotationType.FREETEXT),
    FREETEXT_CALLOUT(AnnotationType.FREETEXT), INK(AnnotationType.INK), IMAGE(AnnotationType.STAMP),
    MEASUREMENT(AnnotationType.NONE), SHAPE(AnnotationType.NONE), LINE(AnnotationType.LINE),
    POLYLINE(AnnotationType.POLYLINE), CIRCLE(AnnotationType.CIRCLE), POLYGON(AnnotationType.POLYGON),
    RECTANGLE(AnnotationType.SQUARE), STAMP(AnnotationType.STAMP), SOUND(AnnotationType.SOUND), LINK(AnnotationType.LINK),
    SIGNATURE(AnnotationType.NONE), MEDIA(AnnotationType.NONE), WIDGET(AnnotationType.NONE),
    REDACTION(AnnotationType.REDACT),
    MAGIC_INK(AnnotationType.INK);

    private final AnnotationType type;

    AnnotationTool(AnnotationType type) { this.type = type; }

    public AnnotationType toAnnotationType() { return type; }
}
