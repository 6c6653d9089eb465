// Stand-in for the PDF SDK's thumbnail bar controller (com.pspdfkit.ui.thumbnail.PdfThumbnailBarController).
package com.pspdfkit.ui.thumbnail;

public interface PdfThumbnailBarController {}
