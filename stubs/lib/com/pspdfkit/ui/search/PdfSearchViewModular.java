// Stand-in for the PDF SDK's search view (com.pspdfkit.ui.search.PdfSearchViewModular). Plain: searching needs
// the PDF engine's text; the view is shown and hidden, and clears the search when hidden.
package com.pspdfkit.ui.search;

import android.content.Context;
import android.widget.FrameLayout;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.listeners.DocumentListener;

public class PdfSearchViewModular extends FrameLayout implements DocumentListener {
    private SimpleSearchResultListener listener;
    private PdfDocument document;
    private PdfConfiguration configuration;

    public PdfSearchViewModular(Context context) {
        super(context);
        setVisibility(INVISIBLE);
    }

    public void setSearchViewListener(SimpleSearchResultListener listener) { this.listener = listener; }

    public void setDocument(PdfDocument document, PdfConfiguration configuration) {
        this.document = document;
        this.configuration = configuration;
    }

    @Override
    public void onDocumentLoaded(PdfDocument loaded) { setDocument(loaded, configuration); }

    public void show() { setVisibility(VISIBLE); }

    public void hide() {
        setVisibility(INVISIBLE);
        if (listener != null) listener.onSearchCleared();
    }

    public boolean isDisplayed() { return getVisibility() == VISIBLE; }
}
