// Stand-in for the PDF SDK's page/screen rectangle pair (com.pspdfkit.utils.PageRect).
package com.pspdfkit.utils;

import android.graphics.Matrix;
import android.graphics.RectF;

public final class PageRect {
    private final RectF pageRect = new RectF();
    private final RectF screenRect = new RectF();

    public RectF getPageRect() { return pageRect; }
    public RectF getScreenRect() { return screenRect; }
    public void set(RectF rect) { pageRect.set(rect); }

    /** Maps the page rectangle to the screen with the given page-to-view matrix. */
    public void updatePageRect(Matrix pdfToViewMatrix) { pdfToViewMatrix.mapRect(screenRect, pageRect); }
}
