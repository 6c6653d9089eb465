// Stand-in for the PDF SDK's com.pspdfkit.annotations.BorderStyle.
package com.pspdfkit.annotations;

public enum BorderStyle { NONE }
