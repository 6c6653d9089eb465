// Stand-in for the PDF SDK's internal annotation appearance view (com.pspdfkit.framework.AnnotationPageView): it
// would draw the annotation's appearance stream; without a renderer its overlay stays empty.
package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Paint;
import android.graphics.Xfermode;
import android.view.View;
import android.widget.FrameLayout;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.ui.overlay.OverlayLayoutParams;
import com.pspdfkit.utils.PageRect;

public class AnnotationPageView extends FrameLayout implements AnnotationView<Annotation>, PdfViewportSource {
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
        setLayoutParams(new OverlayLayoutParams(new RectF(), OverlayLayoutParams.SizingMode.LAYOUT));
    }

    private final java.util.List<AnnotationViewListener<Annotation>> listeners = new java.util.ArrayList<>();

    @Override public Annotation getAnnotation() { return annotation; }

    @Override
    public void setAnnotation(Annotation annotation) {
        this.annotation = annotation;
        refresh();
    }

    @Override public void addListener(AnnotationViewListener<Annotation> listener) { listeners.add(listener); }
    /** The appearance bitmap this view would hold at its size. */
    @Override public int getApproximateMemoryUsage() { return getWidth() * getHeight() * 4; }
    @Override public PageRect getPageRect() { return ((OverlayLayoutParams) getLayoutParams()).pageRect; }
    @Override public View getView() { return this; }
    @Override public boolean intersects(RectF screenRect) { return RectF.intersects(getPageRect().getScreenRect(), screenRect); }
    @Override public boolean isLoaded() { return annotation != null; }
    @Override public boolean isRendered() { return annotation != null; }
    @Override public boolean isSelectable() { return annotation != null; }
    @Override public void prepare() {}
    @Override public void recycle() { annotation = null; overlayView.clear(); }
    @Override public void release() {}

    /**
     * Always returns true; hiding only toggles view visibility, as there is no rendering here to
     * pause or resume.
     */
    @Override
    public boolean setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : INVISIBLE);
        return true;
    }

    @Override
    public void transform(Matrix pageToScreen, float zoom) {
        getPageRect().updatePageRect(pageToScreen);
        requestLayout();
    }

    /** Takes the annotation's current box and tells the listeners; the appearance itself needs the renderer. */
    @Override
    public void refresh() {
        if (annotation != null) getPageRect().set(annotation.getBoundingBox(new RectF()));
        for (AnnotationViewListener<Annotation> l : listeners) l.onViewChanged(this);
        invalidate();
    }

    /**
     * The flag is only stored; no rendering ever finishes in this stub, so it never causes the box
     * to be read again.
     */
    public void setRefreshBoundingBoxAfterRendering(boolean refresh) { refreshBoundingBoxAfterRendering = refresh; }

    /**
     * Empty: the overlay has no rendered appearance for a highlight filter to act on.
     */
    protected void updateHighlightFilter() {}
}
