// Stand-in for the PDF engine's output sink (com.pspdfkit.framework.jni.NativeDataSink).
package com.pspdfkit.framework.jni;

public interface NativeDataSink {}
