// Stand-in for the PDF SDK's image stamp view (com.pspdfkit.framework.ImageStampAnnotationView): an appearance view
// of a stamp with a bitmap. Plain, as its base.
package com.pspdfkit.framework;

import android.content.Context;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;

public class ImageStampAnnotationView extends AnnotationPageView {
    public ImageStampAnnotationView(Context context, PdfConfiguration configuration, PdfDocument document) {
        super(context, configuration, document);
    }
}
