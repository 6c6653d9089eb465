// Stand-in for the PDF SDK's save settings (com.pspdfkit.document.DocumentSaveOptions).
package com.pspdfkit.document;

import java.util.EnumSet;

public class DocumentSaveOptions {
    private final String password;
    private final EnumSet<DocumentPermissions> permissions;
    private final PdfVersion pdfVersion;
    private boolean applyRedactions;

    public DocumentSaveOptions(String password, EnumSet<DocumentPermissions> permissions, PdfVersion pdfVersion, boolean applyRedactions) {
        this.password = password;
        this.permissions = permissions;
        this.pdfVersion = pdfVersion;
        this.applyRedactions = applyRedactions;
    }

    public String getPassword() { return password; }
    public EnumSet<DocumentPermissions> getPermissions() { return permissions; }
    public PdfVersion getPdfVersion() { return pdfVersion; }
    public boolean applyRedactions() { return applyRedactions; }
    public boolean getApplyRedactions() { return applyRedactions; }
    public void setApplyRedactions(boolean applyRedactions) { this.applyRedactions = applyRedactions; }
}
