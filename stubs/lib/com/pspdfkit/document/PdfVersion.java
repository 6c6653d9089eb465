// Stand-in for the PDF SDK's file format version (com.pspdfkit.document.PdfVersion).
package com.pspdfkit.document;

public final class PdfVersion {
    private final int majorVersion;
    private final int minorVersion;
    private final int maxEncryptionKeyLength;

    public PdfVersion(int majorVersion, int minorVersion, int maxEncryptionKeyLength) {
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
        this.maxEncryptionKeyLength = maxEncryptionKeyLength;
    }

    public int getMajorVersion() { return majorVersion; }
    public int getMinorVersion() { return minorVersion; }
    public int getMaxEncryptionKeyLength() { return maxEncryptionKeyLength; }
}
