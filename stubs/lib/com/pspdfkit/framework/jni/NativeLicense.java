// Stand-in for the PDF engine's licence (com.pspdfkit.framework.jni.NativeLicense): no key exists, so it
// supports no feature.
package com.pspdfkit.framework.jni;

import java.util.EnumSet;

public final class NativeLicense {
    private static final NativeLicense LICENSE = new NativeLicense();

    private NativeLicense() {}

    public static NativeLicense license() { return LICENSE; }

    public boolean supportsFeatures(EnumSet<NativeLicenseFeatures> features) { return false; }
}
