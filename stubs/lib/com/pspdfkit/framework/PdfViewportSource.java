// Stand-in for the PDF SDK's internal recyclable page part (com.pspdfkit.framework.PdfViewportSource).
package com.pspdfkit.framework;

public interface PdfViewportSource {
    void recycle();
}
