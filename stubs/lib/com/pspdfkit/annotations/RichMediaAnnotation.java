// Stand-in for the PDF SDK's richmedia annotation (com.pspdfkit.annotations.RichMediaAnnotation).
package com.pspdfkit.annotations;

public class RichMediaAnnotation extends Annotation {
    public RichMediaAnnotation(int pageIndex) { super(AnnotationType.RICHMEDIA, pageIndex); }
}
