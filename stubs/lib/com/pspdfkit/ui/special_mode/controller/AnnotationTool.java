// Stand-in for the PDF SDK's annotation tools (com.pspdfkit.ui.special_mode.controller.AnnotationTool).
package com.pspdfkit.ui.special_mode.controller;

import com.pspdfkit.annotations.AnnotationType;

public enum AnnotationTool {
    FREETEXT_CALLOUT(AnnotationType.FREETEXT),
    LINE(AnnotationType.LINE),
    POLYGON(AnnotationType.POLYGON),
    STAMP(AnnotationType.STAMP),
    SOUND(AnnotationType.SOUND),
    REDACTION(AnnotationType.REDACT),
    MAGIC_INK(AnnotationType.INK);

    private final AnnotationType type;

    AnnotationTool(AnnotationType type) { this.type = type; }

    public AnnotationType toAnnotationType() { return type; }
}
