// Stand-in for the PDF SDK's open document (com.pspdfkit.document.PdfDocument).
package com.pspdfkit.document;

import android.graphics.PointF;
import android.graphics.RectF;

import com.pspdfkit.annotations.AnnotationProvider;
import com.pspdfkit.utils.Size;

public interface PdfDocument {
    int getPageCount();

    Size getPageSize(int pageIndex);

    AnnotationProvider getAnnotationProvider();

    boolean hasPermission(DocumentPermissions permission);

    PageBinding getPageBinding();

    /** The text rectangle at a point; null when there is none. */
    RectF findRectAt(int pageIndex, PointF point, int tolerance);
}
