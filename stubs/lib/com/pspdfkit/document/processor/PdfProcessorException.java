// Stand-in for the PDF SDK's processing error (com.pspdfkit.document.processor.PdfProcessorException).
package com.pspdfkit.document.processor;

import com.pspdfkit.exceptions.PSPDFKitException;

public class PdfProcessorException extends PSPDFKitException {
    public PdfProcessorException(String message) { super(message); }
}
