// Stand-in for the PDF SDK's redaction mark view (com.pspdfkit.framework.RedactAnnotationView). Plain: the mark's
// look needs the PDF renderer; the view is placed over its annotation's box.
package com.pspdfkit.framework;

import android.content.Context;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.ui.PdfFragment;

public class RedactAnnotationView extends PlainAnnotationView implements IRedactionAnnotationView {
    public RedactAnnotationView(Context context, PdfConfiguration configuration, PdfFragment fragment) { super(context, configuration); }
}
