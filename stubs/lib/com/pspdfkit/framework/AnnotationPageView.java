// Stand-in for the PDF SDK's internal annotation appearance view (com.pspdfkit.framework.AnnotationPageView): it
// would draw the annotation's appearance stream; without a renderer its overlay stays empty.
package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Xfermode;
import android.view.View;
import android.widget.FrameLayout;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;

public class AnnotationPageView extends FrameLayout {
    /** The layer the appearance would be drawn on, with the paint mode it is blended with. */
    public static class OverlayView extends View {
        private final Paint paint = new Paint();

        public OverlayView(Context context) { super(context); }

        public void setPaintMode(Xfermode mode, ColorFilter filter) {
            paint.setXfermode(mode);
            paint.setColorFilter(filter);
            invalidate();
        }

        public void clear() {
            paint.reset();
            invalidate();
        }
    }

    protected final PdfConfiguration renderSettings;
    protected final PdfDocument document;
    protected final OverlayView overlayView;
    private Annotation annotation;
    private boolean refreshBoundingBoxAfterRendering;

    public AnnotationPageView(Context context, PdfConfiguration configuration, PdfDocument document) {
        super(context);
        this.renderSettings = configuration;
        this.document = document;
        overlayView = new OverlayView(context);
        addView(overlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Annotation getAnnotation() { return annotation; }

    public void setAnnotation(Annotation annotation) { this.annotation = annotation; }

    public void setRefreshBoundingBoxAfterRendering(boolean refresh) { refreshBoundingBoxAfterRendering = refresh; }

    protected void updateHighlightFilter() {}
}
