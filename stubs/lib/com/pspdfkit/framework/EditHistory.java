// Stand-in for the PDF SDK's internal undo history of a document (com.pspdfkit.framework.EditHistory): the
// annotation store the edits act on.
package com.pspdfkit.framework;

import com.pspdfkit.annotations.AnnotationProvider;

public class EditHistory {
    private final AnnotationProvider annotationProvider;

    public EditHistory(AnnotationProvider annotationProvider) { this.annotationProvider = annotationProvider; }

    public AnnotationProvider getAnnotationProvider() { return annotationProvider; }
}
