// Stand-in for the PDF SDK's page binding (com.pspdfkit.document.PageBinding).
package com.pspdfkit.document;

public enum PageBinding { LEFT_EDGE, RIGHT_EDGE }
