// Stand-in for the PDF SDK's internal tool groups (com.pspdfkit.framework.AnnotationType2).
package com.pspdfkit.framework;

public enum AnnotationType2 {
    LINE_ANNOTATIONS, STAMP_ANNOTATIONS, POLYGON_ANNOTATIONS, FREETEXT_ANNOTATIONS, FREETEXT_CALLOUT_ANNOTATIONS, TEXT_SELECTION
}
