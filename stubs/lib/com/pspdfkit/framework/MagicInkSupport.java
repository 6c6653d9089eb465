// Stand-in for the PDF SDK's shape recognition check (com.pspdfkit.framework.MagicInkSupport): no recogniser here.
package com.pspdfkit.framework;

public final class MagicInkSupport {
    private MagicInkSupport() {}

    public static boolean isSupported() { return false; }
}
