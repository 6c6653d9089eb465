// Stand-in for the PDF engine's certificate parse options (com.pspdfkit.framework.jni.NativeX509ParseOptions).
package com.pspdfkit.framework.jni;

public enum NativeX509ParseOptions { ALLOWCACERTIFICATES }
