// Stand-in for the PDF SDK's link annotation (com.pspdfkit.annotations.LinkAnnotation).
package com.pspdfkit.annotations;

public class LinkAnnotation extends Annotation {
    public LinkAnnotation(int pageIndex) { super(AnnotationType.LINK, pageIndex); }
}
