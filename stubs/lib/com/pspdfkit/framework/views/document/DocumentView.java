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

    /** The laid-out view of a page, if it is one of the children. */
    public com.pspdfkit.framework.views.page.PageLayout getPageLayout(int pageIndex) {
        for (int i = 0; i < getChildCount(); i++) {
            com.pspdfkit.framework.views.page.PageLayout child = getChildAt(i);
            if (child.hasState() && child.getState().getPageIndex() == pageIndex) return child;
        }
        return null;
    }

    @Override
    public com.pspdfkit.framework.views.page.PageLayout getChildAt(int index) {
        return (com.pspdfkit.framework.views.page.PageLayout) super.getChildAt(index);
    }

    /** Copies the page's PDF-to-view matrix into the given one (identity when the page is not laid out). */
    public void getPageTransformation(int pageIndex, android.graphics.Matrix out) {
        com.pspdfkit.framework.views.page.PageLayout page = getPageLayout(pageIndex);
        if (page != null) page.getPdfToViewTransformation(out); else out.reset();
    }

    private int currentPage;

    public int getCurrentPage() { return currentPage; }

    public void onPageChanged(int pageIndex) { currentPage = pageIndex; }

    public void updateVisiblePage(int pageIndex) { currentPage = pageIndex; }

    /** Asks the page views to lay out again after a scroll. */
    public void updateVisiblePages() { requestLayout(); }

    public void onScrollUpdate() { invalidate(); }

    public void getViewMatrix(int pageIndex, android.graphics.Matrix out) { getPageTransformation(pageIndex, out); }

    public void updateCurrentPage(int pageIndex) { currentPage = pageIndex; }
}
