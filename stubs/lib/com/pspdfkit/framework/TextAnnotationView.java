// Stand-in for the PDF SDK's free-text annotation view (com.pspdfkit.framework.TextAnnotationView): an editable text
// showing the annotation's contents in its text size and colour, placed over the annotation's box. Plain: the
// rendered appearance stream needs the PDF renderer.
package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;
import android.widget.EditText;

import com.pspdfkit.annotations.FreeTextAnnotation;
import com.pspdfkit.annotations.configuration.AnnotationConfigurationRegistry;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.ui.overlay.OverlayLayoutParams;
import com.pspdfkit.utils.PageRect;

import java.util.ArrayList;
import java.util.List;

/**
 * An EditText mirroring a free-text annotation: refresh copies its box, contents, size, colours
 * and alpha into the view and notifies listeners, but does nothing while no annotation is set.
 * recycle clears the annotation, so loaded, rendered and selectable turn false.
 */
public class TextAnnotationView extends EditText implements AnnotationView<FreeTextAnnotation> {
    private final List<AnnotationViewListener<FreeTextAnnotation>> listeners = new ArrayList<>();
    private final PdfConfiguration configuration;
    private FreeTextAnnotation annotation;
    private boolean useAlpha = true;
    private boolean drawBackground = true;

    public TextAnnotationView(Context context, PdfDocument document, PdfConfiguration configuration, AnnotationConfigurationRegistry registry) {
        super(context);
        this.configuration = configuration;
        setLayoutParams(new OverlayLayoutParams(new RectF(), OverlayLayoutParams.SizingMode.SCALE));
        setBackground(null);
    }

    public void setUseAlpha(boolean useAlpha) { this.useAlpha = useAlpha; refresh(); }

    public void setDrawBackground(boolean drawBackground) { this.drawBackground = drawBackground; refresh(); }

    /** The annotation's fill colour, or transparent when it has none. */
    public int getAnnotationBackgroundColor() {
        return annotation == null ? Color.TRANSPARENT : annotation.getFillColor();
    }

    /** Editing while the view holds the input focus. */
    public boolean isEditing() { return isFocused(); }

    private OverlayLayoutParams params() { return (OverlayLayoutParams) getLayoutParams(); }

    @Override public void addListener(AnnotationViewListener<FreeTextAnnotation> listener) { listeners.add(listener); }
    @Override public FreeTextAnnotation getAnnotation() { return annotation; }
    @Override public int getApproximateMemoryUsage() { return 0; }
    @Override public PageRect getPageRect() { return params().pageRect; }
    @Override public View getView() { return this; }
    @Override public boolean intersects(RectF screenRect) { return RectF.intersects(getPageRect().getScreenRect(), screenRect); }
    @Override public boolean isLoaded() { return annotation != null; }
    @Override public boolean isRendered() { return annotation != null; }
    @Override public boolean isSelectable() { return annotation != null; }
    @Override public void prepare() { requestFocus(); }
    @Override public void recycle() { annotation = null; setText(""); }
    @Override public void release() { clearFocus(); }

    @Override
    public void setAnnotation(FreeTextAnnotation annotation) {
        this.annotation = annotation;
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

    /** Shows the annotation's current text, size, colours and box, and tells the listeners. */
    @Override
    public void refresh() {
        if (annotation == null) return;
        getPageRect().set(annotation.getBoundingBox(new RectF()));
        // Text is replaced only when it differs, because setText would move the cursor during
        // editing.
        if (!getText().toString().equals(annotation.getContents())) setText(annotation.getContents());
        setTextSize(annotation.getTextSize());
        setTextColor(annotation.getColor());
        setAlpha(useAlpha ? annotation.getAlpha() : 1f);
        setBackgroundColor(drawBackground ? getAnnotationBackgroundColor() : Color.TRANSPARENT);
        for (AnnotationViewListener<FreeTextAnnotation> l : listeners) l.onViewChanged(this);
    }
}
