// Stand-in for the PDF SDK's internal redaction host (com.pspdfkit.framework.RedactionHost): the viewer that shows the
// document once its redactions are applied.
package com.pspdfkit.framework;

import android.net.Uri;

import com.pspdfkit.document.PdfDocument;

public interface RedactionHost {
    /** The redacted document, saved to the given uri, or in place when it is null. */
    void onDocumentRedacted(PdfDocument document, Uri savedTo);

    /** Redaction failed; the host keeps the document it shows. */
    void onRedactionFailed();
}
