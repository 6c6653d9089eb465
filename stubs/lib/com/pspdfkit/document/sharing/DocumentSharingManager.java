// Stand-in for the PDF SDK's document sharing (com.pspdfkit.document.sharing.DocumentSharingManager): sharing
// writes a processed copy of the document, which needs the PDF engine; without it nothing is shared.
package com.pspdfkit.document.sharing;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.utils.PdfLog;

public final class DocumentSharingManager {
    private DocumentSharingManager() {}

    public static void shareDocument(ShareTarget target, PdfDocument document, SharingOptions options) {
        PdfLog.w("PSPDFKit.Sharing", "No PDF engine is available to write the shared copy.");
    }
}
