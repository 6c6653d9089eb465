// Stand-in for the PDF SDK's thumbnail bar (com.pspdfkit.ui.PdfThumbnailBar). Plain: thumbnails need the PDF
// renderer, so the bar only holds the document it is given and reports the picked page.
package com.pspdfkit.ui;

import android.content.Context;
import android.widget.FrameLayout;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.listeners.DocumentListener;
import com.pspdfkit.ui.thumbnail.PdfThumbnailBarController;

public class PdfThumbnailBar extends FrameLayout implements PdfThumbnailBarController {
    public interface OnPageChangedListener {
        void onPageChanged(PdfThumbnailBarController controller, int pageIndex);
    }

    private OnPageChangedListener onPageChangedListener;
    private PdfDocument document;
    private PdfConfiguration configuration;

    public PdfThumbnailBar(Context context) { super(context); }

    public void setOnPageChangedListener(OnPageChangedListener listener) { onPageChangedListener = listener; }

    public void setDocument(PdfDocument document, PdfConfiguration configuration) {
        this.document = document;
        this.configuration = configuration;
    }

    /** Loads the bar with each document that is opened. */
    public DocumentListener getDocumentListener() {
        return new DocumentListener() {
            @Override
            public void onDocumentLoaded(PdfDocument loaded) { setDocument(loaded, configuration); }
        };
    }

    /** A thumbnail picked by the user: the listener moves the document there. */
    protected void onThumbnailPicked(int pageIndex) {
        if (document != null && onPageChangedListener != null && pageIndex >= 0 && pageIndex < document.getPageCount()) {
            onPageChangedListener.onPageChanged(this, pageIndex);
        }
    }
}
