// Stand-in for the PDF engine's licence feature flags (com.pspdfkit.framework.jni.NativeLicenseFeatures).
package com.pspdfkit.framework.jni;

public enum NativeLicenseFeatures {
    PDF_CREATION, ANNOTATION_EDITING, DOCUMENT_EDITING, TEXT_SELECTION, ACRO_FORMS, INDEXED_FTS,
    DIGITAL_SIGNATURES, ANNOTATION_REPLIES, IMAGE_DOCUMENT, REDACTION, COMPARISON
}
