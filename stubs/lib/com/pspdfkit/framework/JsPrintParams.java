// Stand-in for the PDF SDK's JavaScript print parameters (com.pspdfkit.framework.JsPrintParams).
package com.pspdfkit.framework;

public final class JsPrintParams {}
