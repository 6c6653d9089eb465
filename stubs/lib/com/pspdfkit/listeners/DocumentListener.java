// Stand-in for the PDF SDK's document events (com.pspdfkit.listeners.DocumentListener).
package com.pspdfkit.listeners;

import com.pspdfkit.document.PdfDocument;

public interface DocumentListener {
    default void onDocumentLoaded(PdfDocument document) {}

    default void onDocumentLoadFailed(Throwable exception) {}

    default void onPageChanged(PdfDocument document, int pageIndex) {}
}
