/*
 * Shows a single annotation in a page overlay and, for highlights, blends the overlay with the
 * page content: multiply over white normally, add over black when colors are inverted, plus an
 * optional grayscale filter. For any other type the overlay is cleared and its background removed.
 * The blend is recomputed whenever a different annotation is set.
 */
package com.pspdfkit.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;

@SuppressLint("ViewConstructor")
public class HighlightAnnotationView extends AnnotationPageView {

    public HighlightAnnotationView(@NonNull final Context context, @NonNull final PdfConfiguration configuration,
                                   @NonNull final PdfDocument document) {

        super(context, configuration, document);
        setRefreshBoundingBoxAfterRendering(true);
    }

    @Override
    protected void updateHighlightFilter() {
        final Annotation annotation = getAnnotation();
        if (annotation == null) {
            return;
        }

        if (annotation.getType() == AnnotationType.HIGHLIGHT) {
            // Each background is the neutral value for its mode: multiplying by white and adding
            // black leave the page colors unchanged outside the highlight.
            PorterDuff.Mode mode = renderSettings.isInvertColors() ? PorterDuff.Mode.ADD : PorterDuff.Mode.MULTIPLY;

            ColorMatrixColorFilter filter = null;
            if (renderSettings.isToGrayscale()) {
                filter = new ColorMatrixColorFilter(UiUtils.createGrayscaleMatrix());
            }

            overlayView.setPaintMode(new PorterDuffXfermode(mode), filter);
            overlayView.setBackgroundColor(renderSettings.isInvertColors() ? Color.BLACK : Color.WHITE);
        } else {
            overlayView.clear();
            overlayView.setBackground(null);
        }
    }

    @Override
    public void setAnnotation(@NonNull final Annotation annotation) {
        // Setting an equal annotation again returns early, skipping both super.setAnnotation and
        // the filter update.
        if (getAnnotation() != null && getAnnotation().equals(annotation)) {
            return;
        }

        super.setAnnotation(annotation);
        updateHighlightFilter();
    }
}
