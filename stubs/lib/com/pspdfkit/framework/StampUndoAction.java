// Stand-in for the PDF SDK's internal undo record of an added stamp (com.pspdfkit.framework.StampUndoAction).
package com.pspdfkit.framework;

import com.pspdfkit.annotations.StampAnnotation;

public class StampUndoAction extends AnnotationEditRecord {
    private StampUndoAction(int pageIndex, int objectNumber) { super(pageIndex, objectNumber); }

    public static StampUndoAction forAnnotation(StampAnnotation annotation) {
        return new StampUndoAction(annotation.getPageIndex(), annotation.getObjectNumber());
    }
}
