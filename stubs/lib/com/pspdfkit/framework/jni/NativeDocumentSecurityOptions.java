// Stand-in for the PDF engine's encryption settings (com.pspdfkit.framework.jni.NativeDocumentSecurityOptions).
package com.pspdfkit.framework.jni;

import java.util.EnumSet;

/**
 * Keeps all six settings, but only the permissions and PDF version can be read back.
 */
public final class NativeDocumentSecurityOptions {
    private final String userPassword;
    private final String ownerPassword;
    private final int keyLength;
    private final EnumSet<NativeDocumentPermissions> permissions;
    private final NativePDFVersion pdfVersion;
    private final String documentId;

    public NativeDocumentSecurityOptions(String userPassword, String ownerPassword, int keyLength,
                                         EnumSet<NativeDocumentPermissions> permissions, NativePDFVersion pdfVersion, String documentId) {
        this.userPassword = userPassword;
        this.ownerPassword = ownerPassword;
        this.keyLength = keyLength;
        this.permissions = permissions;
        this.pdfVersion = pdfVersion;
        this.documentId = documentId;
    }

    public EnumSet<NativeDocumentPermissions> getPermissions() { return permissions; }
    public NativePDFVersion getPdfVersion() { return pdfVersion; }
}
