// Stand-in for the PDF SDK's internal open document (com.pspdfkit.framework.DocumentHandle): the engine-side
// members the framework files call. No engine opens documents here, so nothing implements it.
package com.pspdfkit.framework;

import android.content.Context;
import android.net.Uri;

import com.pspdfkit.document.DocumentPermissions;
import com.pspdfkit.document.DocumentSaveOptions;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.PdfVersion;

import java.util.EnumSet;

import io.reactivex.Completable;
import io.reactivex.Single;

public interface DocumentHandle extends PdfDocument {
    String getPageText(int pageIndex);

    String getPassword();

    PdfVersion getPdfVersion();

    EnumSet<DocumentPermissions> getPermissions();

    /** The document this handle opens. */
    PdfDocument getDocument();

    Completable save(Uri target);

    DocumentSaveOptions getDefaultDocumentSaveOptions(boolean incremental);

    /** Writes the document with the options, in place. */
    Single<Boolean> exportDocument(DocumentSaveOptions options);

    /** Opens the document again from its source. */
    Completable reloadAsync(Context context);
}
