// Stand-in for the PDF SDK's internal document view (com.pspdfkit.framework.views.document.DocumentView): the view
// holding the pages of one open document.
package com.pspdfkit.framework.views.document;

import android.content.Context;
import android.widget.FrameLayout;

import com.pspdfkit.document.PdfDocument;

public class DocumentView extends FrameLayout {
    private final PdfDocument document;

    public DocumentView(Context context, PdfDocument document) {
        super(context);
        this.document = document;
    }

    public PdfDocument getDocument() { return document; }

    public int getPageCount() { return document == null ? 0 : document.getPageCount(); }

    /** Called once a saved view state is applied again; nothing else depends on it here. */
    public void onViewStateRestored() {}

    private boolean inSpecialMode;

    /** Set while an annotation creation, editing or text selection mode is active. */
    public void setInSpecialMode(boolean inSpecialMode) { this.inSpecialMode = inSpecialMode; }

    public boolean isInSpecialMode() { return inSpecialMode; }

    /** No page is zoomed in here. */
    public boolean isZoomed() { return false; }

    /** Zooms to a PDF rect of a page; there are no rendered pages to move here. */
    public void zoomTo(android.graphics.RectF pdfRect, int pageIndex, long durationMs, boolean animated) {}
}
