// Stand-in for the PDF SDK's annotation kinds (com.pspdfkit.annotations.AnnotationType).
package com.pspdfkit.annotations;

public enum AnnotationType {
    NONE, NOTE, HIGHLIGHT, STRIKEOUT, UNDERLINE, SQUIGGLY, FREETEXT, INK, SQUARE, CIRCLE, LINE, POLYGON, POLYLINE,
    STAMP, FILE, SOUND, LINK, RICHMEDIA, SCREEN, REDACT
}
