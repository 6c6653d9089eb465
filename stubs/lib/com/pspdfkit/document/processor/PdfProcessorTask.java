// Stand-in for the PDF SDK's processing task (com.pspdfkit.document.processor.PdfProcessorTask): its annotation modes.
package com.pspdfkit.document.processor;

public final class PdfProcessorTask {
    private PdfProcessorTask() {}

    public enum AnnotationProcessingMode { KEEP, FLATTEN, DELETE }
}
