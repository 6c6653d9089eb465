// Stand-in for the PDF SDK's document processor (com.pspdfkit.document.processor.PdfProcessor): its progress value.
package com.pspdfkit.document.processor;

public final class PdfProcessor {
    private PdfProcessor() {}

    public static final class ProcessorProgress {
        public final int pagesProcessed;
        public final int totalPages;

        public ProcessorProgress(int pagesProcessed, int totalPages) {
            this.pagesProcessed = pagesProcessed;
            this.totalPages = totalPages;
        }
    }
}
