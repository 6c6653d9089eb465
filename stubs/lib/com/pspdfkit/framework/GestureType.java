// Stand-in for the PDF SDK's internal gesture kinds (com.pspdfkit.framework.GestureType).
package com.pspdfkit.framework;

public enum GestureType { Tap }
