// Stand-in for the PDF SDK's overlay view of shape annotations (com.pspdfkit.framework.AnnotationHighlightView).
// Plain: the shapes' appearance needs the PDF renderer; the view is placed over its annotation's box.
package com.pspdfkit.framework;

import android.content.Context;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.configuration.PdfConfiguration;

import java.util.List;

public class AnnotationHighlightView extends PlainAnnotationView {
    public AnnotationHighlightView(Context context, List<? extends Annotation> annotations, PdfConfiguration configuration) {
        super(context, configuration);
        this.annotations.addAll(annotations);
    }

    public AnnotationHighlightView(Context context, PdfConfiguration configuration) {
        super(context, configuration);
    }
}
