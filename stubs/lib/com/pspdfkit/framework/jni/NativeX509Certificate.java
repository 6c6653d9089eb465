// Stand-in for the PDF engine's certificate object (com.pspdfkit.framework.jni.NativeX509Certificate): holds the bytes.
package com.pspdfkit.framework.jni;

import java.util.EnumSet;

public final class NativeX509Certificate {
    private final byte[] encoded;

    private NativeX509Certificate(byte[] encoded) { this.encoded = encoded; }

    public static NativeX509Certificate createFromRawCertificate(byte[] encoded, EnumSet<NativeX509ParseOptions> options) {
        return new NativeX509Certificate(encoded.clone());
    }
}
