// Stand-in for the PDF SDK's internal view lifecycle marker (com.pspdfkit.framework.Lifecycle).
package com.pspdfkit.framework;

public interface Lifecycle {}
