// Stand-in for the PDF SDK's internal undo record base under its obfuscated name (com.pspdfkit.framework.bf):
// the same as AnnotationEditRecord.
package com.pspdfkit.framework;

public abstract class bf extends AnnotationEditRecord {
    protected bf(int pageIndex, int objectNumber) { super(pageIndex, objectNumber); }
}
