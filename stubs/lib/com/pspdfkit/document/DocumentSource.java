// Stand-in for the PDF SDK's document source (com.pspdfkit.document.DocumentSource): a file uri or a data provider.
package com.pspdfkit.document;

import android.net.Uri;

import com.pspdfkit.document.providers.DataProvider;

public final class DocumentSource {
    private final Uri fileUri;
    private final DataProvider dataProvider;
    private final String password;
    private final String contentSignature;

    public DocumentSource(Uri fileUri, String password, String contentSignature) {
        this.fileUri = fileUri;
        this.dataProvider = null;
        this.password = password;
        this.contentSignature = contentSignature;
    }

    public DocumentSource(DataProvider dataProvider, String password, String contentSignature) {
        this.fileUri = null;
        this.dataProvider = dataProvider;
        this.password = password;
        this.contentSignature = contentSignature;
    }

    public DocumentSource(DataProvider dataProvider) { this(dataProvider, null, null); }

    public boolean isFileSource() { return fileUri != null; }
    public Uri getFileUri() { return fileUri; }
    public DataProvider getDataProvider() { return dataProvider; }
    public String getPassword() { return password; }
}
