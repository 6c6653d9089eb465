// Stand-in for the PDF SDK's internal undo history under its obfuscated name (com.pspdfkit.framework.m): the same
// as EditHistory.
package com.pspdfkit.framework;

import com.pspdfkit.annotations.AnnotationProvider;

public class m extends EditHistory {
    public m(AnnotationProvider annotationProvider) { super(annotationProvider); }
}
