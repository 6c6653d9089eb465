// Stand-in for the PDF engine's permission flags (com.pspdfkit.framework.jni.NativeDocumentPermissions).
package com.pspdfkit.framework.jni;

public enum NativeDocumentPermissions { ANNOTATIONS_AND_FORMS, FILL_FORMS }
