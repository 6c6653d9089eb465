// Stand-in for the PDF SDK's internal open document (com.pspdfkit.framework.DocumentHandle): the engine-side
// members the framework files call. No engine opens documents here, so nothing implements it.
package com.pspdfkit.framework;

import com.pspdfkit.document.DocumentPermissions;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.PdfVersion;

import java.util.EnumSet;

public interface DocumentHandle extends PdfDocument {
    String getPageText(int pageIndex);

    String getPassword();

    PdfVersion getPdfVersion();

    EnumSet<DocumentPermissions> getPermissions();
}
