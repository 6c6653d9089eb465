// Stand-in for the PDF SDK's com.pspdfkit.annotations.LineEndType.
package com.pspdfkit.annotations;

public enum LineEndType { NONE }
