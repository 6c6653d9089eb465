// Stand-in for the PDF SDK's com.pspdfkit.annotations.BlendMode.
package com.pspdfkit.annotations;

public enum BlendMode { NORMAL }
