// Stand-in for the PDF SDK's com.pspdfkit.annotations.BorderEffect.
package com.pspdfkit.annotations;

public enum BorderEffect { NO_EFFECT }
