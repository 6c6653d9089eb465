// Stand-in for the PDF SDK's internal undo record of one annotation (com.pspdfkit.framework.AnnotationEditRecord).
package com.pspdfkit.framework;

public abstract class AnnotationEditRecord implements EditRecord {
    public final int pageIndex;
    public final int objectNumber;

    protected AnnotationEditRecord(int pageIndex, int objectNumber) {
        this.pageIndex = pageIndex;
        this.objectNumber = objectNumber;
    }
}
