// Stand-in for the PDF engine's version value (com.pspdfkit.framework.jni.NativePDFVersion).
package com.pspdfkit.framework.jni;

public final class NativePDFVersion {
    private final byte major;
    private final byte minor;

    public NativePDFVersion(byte major, byte minor) {
        this.major = major;
        this.minor = minor;
    }

    public byte getMajor() { return major; }
    public byte getMinor() { return minor; }
}
