// Part of the PDF SDK stand-in: what the plain annotation views (shape, note, sound, redaction overlays) share.
// Plain: an annotation's look needs the PDF renderer; the view is only placed over its annotation's box.
package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.ui.overlay.OverlayLayoutParams;
import com.pspdfkit.utils.PageRect;

import java.util.ArrayList;
import java.util.List;

public abstract class PlainAnnotationView extends View implements AnnotationView<Annotation>, PdfViewportSource {
    private final List<AnnotationViewListener<Annotation>> listeners = new ArrayList<>();
    protected final List<Annotation> annotations = new ArrayList<>();
    protected final PdfConfiguration configuration;

    protected PlainAnnotationView(Context context, PdfConfiguration configuration) {
        super(context);
        this.configuration = configuration;
        setLayoutParams(new OverlayLayoutParams(new RectF(), OverlayLayoutParams.SizingMode.LAYOUT));
    }

    @Override public void addListener(AnnotationViewListener<Annotation> listener) { listeners.add(listener); }
    @Override public Annotation getAnnotation() { return annotations.isEmpty() ? null : annotations.get(0); }
    @Override public int getApproximateMemoryUsage() { return 0; }
    @Override public PageRect getPageRect() { return ((OverlayLayoutParams) getLayoutParams()).pageRect; }
    @Override public View getView() { return this; }
    @Override public boolean intersects(RectF screenRect) { return RectF.intersects(getPageRect().getScreenRect(), screenRect); }
    @Override public boolean isLoaded() { return true; }
    @Override public boolean isRendered() { return true; }
    @Override public boolean isSelectable() { return getAnnotation() != null; }
    @Override public void prepare() {}
    @Override public void recycle() { annotations.clear(); }
    @Override public void release() {}

    @Override
    public void setAnnotation(Annotation annotation) {
        annotations.clear();
        annotations.add(annotation);
        refresh();
    }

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

    /** Takes the annotation's current box and tells the listeners. */
    @Override
    public void refresh() {
        Annotation annotation = getAnnotation();
        if (annotation != null) getPageRect().set(annotation.getBoundingBox(new RectF()));
        for (AnnotationViewListener<Annotation> l : listeners) l.onViewChanged(this);
        invalidate();
    }
}
