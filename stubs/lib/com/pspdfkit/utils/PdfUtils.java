// Stand-in for the PDF SDK's rectangle helpers (com.pspdfkit.utils.PdfUtils).
package com.pspdfkit.utils;

import android.graphics.RectF;

import java.util.List;

public final class PdfUtils {
    private PdfUtils() {}

    /** The smallest rectangle holding all the given PDF rectangles (whose top lies above their bottom). */
    public static RectF createPdfRectUnion(List<RectF> rects) {
        RectF union = new RectF(rects.get(0));
        for (RectF r : rects) {
            union.left = Math.min(union.left, r.left);
            union.right = Math.max(union.right, r.right);
            union.top = Math.max(union.top, r.top);
            union.bottom = Math.min(union.bottom, r.bottom);
        }
        return union;
    }
}
