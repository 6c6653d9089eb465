// Stand-in for the PDF SDK's internal page view (com.pspdfkit.framework.views.page.PageLayout): the view one page is
// drawn in, with its page state and editor; without a renderer it is an empty frame.
package com.pspdfkit.framework.views.page;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.views.document.DocumentView;

public class PageLayout extends FrameLayout {
    private PageLayoutState state;
    private final Matrix pdfToView = new Matrix();
    private final PageEditor pageEditor = new PageEditor();

    public PageLayout(Context context) { super(context); }

    /** Shows the given page of the document at the given zoom. */
    public void setState(PageLayoutState state) { this.state = state; }

    public PageLayoutState getState() { return state; }

    public boolean hasState() { return state != null; }

    public DocumentView getParentView() { return (DocumentView) getParent(); }

    /** The page's PDF-to-view matrix, copied into the given one when there is one. */
    public Matrix getPdfToViewTransformation(Matrix out) {
        if (out == null) return new Matrix(pdfToView);
        out.set(pdfToView);
        return out;
    }

    public PageEditor getPageEditor() { return pageEditor; }

    public static class PageLayoutState {
        private final PdfDocument document;
        private final int pageIndex;
        private final float zoomScale;

        public PageLayoutState(PdfDocument document, int pageIndex, float zoomScale) {
            this.document = document;
            this.pageIndex = pageIndex;
            this.zoomScale = zoomScale;
        }

        public PdfDocument getDocument() { return document; }
        public int getPageIndex() { return pageIndex; }
        public int getIndex() { return pageIndex; }
        public float getZoomScale() { return zoomScale; }
    }

    /** Edits selected annotations on the page; with no renderer nothing is ever selected. */
    public static class PageEditor {
        public boolean handlesTouch(MotionEvent event) { return false; }
        public boolean handleTouchEvent(MotionEvent event) { return false; }
        public void refresh() {}
        public void finishEditing(boolean save, boolean deselect) {}
    }
}
