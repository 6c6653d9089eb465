// Stand-in for the PDF engine's processing error kinds (com.pspdfkit.framework.jni.NativeProcessorErrorType).
package com.pspdfkit.framework.jni;

public enum NativeProcessorErrorType { GENERIC, CANCELLED }
