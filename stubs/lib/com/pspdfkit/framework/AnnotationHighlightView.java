// Stand-in for the PDF SDK's overlay view of shape annotations (com.pspdfkit.framework.AnnotationHighlightView).
// Plain: the shapes' appearance needs the PDF renderer; the view is placed over its annotation's box.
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

public class AnnotationHighlightView extends View implements AnnotationView<Annotation> {
    private final List<AnnotationViewListener<Annotation>> listeners = new ArrayList<>();
    private final List<Annotation> annotations = new ArrayList<>();
    private final PdfConfiguration configuration;

    public AnnotationHighlightView(Context context, List<? extends Annotation> annotations, PdfConfiguration configuration) {
        super(context);
        this.annotations.addAll(annotations);
        this.configuration = configuration;
        setLayoutParams(new OverlayLayoutParams(new RectF(), OverlayLayoutParams.SizingMode.LAYOUT));
    }

    public AnnotationHighlightView(Context context, PdfConfiguration configuration) {
        this(context, new ArrayList<>(), configuration);
    }

    private OverlayLayoutParams params() { return (OverlayLayoutParams) getLayoutParams(); }

    @Override public void addListener(AnnotationViewListener<Annotation> listener) { listeners.add(listener); }
    @Override public Annotation getAnnotation() { return annotations.isEmpty() ? null : annotations.get(0); }
    @Override public int getApproximateMemoryUsage() { return 0; }
    @Override public PageRect getPageRect() { return params().pageRect; }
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
