// Stand-in for the PDF SDK's sharing settings (com.pspdfkit.document.sharing.SharingOptions).
package com.pspdfkit.document.sharing;

import com.pspdfkit.document.processor.PdfProcessorTask;

public class SharingOptions {
    private final PdfProcessorTask.AnnotationProcessingMode annotationProcessingMode;

    public SharingOptions(PdfProcessorTask.AnnotationProcessingMode annotationProcessingMode) {
        this.annotationProcessingMode = annotationProcessingMode;
    }
}
