// Stand-in for the PDF SDK's screen annotation (com.pspdfkit.annotations.ScreenAnnotation).
package com.pspdfkit.annotations;

public class ScreenAnnotation extends Annotation {
    public ScreenAnnotation(int pageIndex) { super(AnnotationType.SCREEN, pageIndex); }
}
