// Stand-in for the PDF SDK's full-screen page grid (com.pspdfkit.ui.PdfThumbnailGrid). Plain: page images need
// the PDF renderer; the grid is shown and hidden and reports a clicked page.
package com.pspdfkit.ui;

import android.content.Context;
import android.widget.FrameLayout;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.listeners.DocumentListener;

public class PdfThumbnailGrid extends FrameLayout implements DocumentListener {
    public interface OnPageClickListener {
        void onPageClick(PdfThumbnailGrid grid, int pageIndex);
    }

    private OnPageClickListener onPageClickListener;
    private PdfDocument document;
    private PdfConfiguration configuration;

    public PdfThumbnailGrid(Context context) { super(context); }

    public void setOnPageClickListener(OnPageClickListener listener) { onPageClickListener = listener; }

    public void setDocument(PdfDocument document, PdfConfiguration configuration) {
        this.document = document;
        this.configuration = configuration;
    }

    @Override
    public void onDocumentLoaded(PdfDocument loaded) { setDocument(loaded, configuration); }

    public void show() { setVisibility(VISIBLE); }

    public void hide() { setVisibility(INVISIBLE); }

    public boolean isDisplayed() { return getVisibility() == VISIBLE; }

    /** A page tapped in the grid. */
    protected void onPageTapped(int pageIndex) {
        if (document != null && onPageClickListener != null && pageIndex >= 0 && pageIndex < document.getPageCount()) {
            onPageClickListener.onPageClick(this, pageIndex);
        }
    }
}
