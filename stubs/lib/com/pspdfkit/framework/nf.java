// Stand-in for the PDF SDK's internal z-order undo record (com.pspdfkit.framework.nf, obfuscated name kept): the
// page (a_3) and the annotation's z-index before (c) and after (d) the move.
package com.pspdfkit.framework;

public class nf extends bf {
    public final int a_3;
    public final int c;
    public final int d;

    public nf(int pageIndex, int objectNumber, int fromIndex, int toIndex) {
        super(pageIndex, objectNumber);
        this.a_3 = pageIndex;
        this.c = fromIndex;
        this.d = toIndex;
    }
}
