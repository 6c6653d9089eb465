// Stand-in for the PDF SDK's annotation base (com.pspdfkit.annotations.Annotation): plain properties, no native object.
package com.pspdfkit.annotations;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every annotation property as a plain field with no native object behind it, so isAttached
 * answers false even after an AnnotationProvider has stored the annotation, whereas the SDK
 * reports true once the annotation belongs to a document.
 */
public abstract class Annotation {
    private final AnnotationType type;
    private int pageIndex;
    private final RectF boundingBox = new RectF();
    private float alpha = 1f;
    private int color;
    private int fillColor;
    private int borderColor;
    private float borderWidth;
    private BorderStyle borderStyle = BorderStyle.NONE;
    private BorderEffect borderEffect = BorderEffect.NO_EFFECT;
    private float borderEffectIntensity;
    private List<Integer> borderDashArray = new ArrayList<>();
    private String contents;
    private final InternalAnnotation internal = new InternalAnnotation(this);

    protected Annotation(AnnotationType type, int pageIndex) {
        this.type = type;
        this.pageIndex = pageIndex;
    }

    private com.pspdfkit.annotations.appearance.AppearanceStreamGenerator appearanceStreamGenerator;

    public AnnotationType getType() { return type; }
    public int getPageIndex() { return pageIndex; }
    /** No document holds this annotation: it has no object number. */
    public int getObjectNumber() { return Integer.MIN_VALUE; }
    public boolean isAttached() { return false; }
    public RectF getBoundingBox() { return new RectF(boundingBox); }
    public RectF getBoundingBox(RectF out) { out.set(boundingBox); return out; }
    public void setBoundingBox(RectF box) { boundingBox.set(box); }
    public float getAlpha() { return alpha; }
    public void setAlpha(float alpha) { this.alpha = alpha; }
    /**
     * Always NORMAL in this stub, with no setter, while the SDK returns the blend mode set on the
     * annotation.
     */
    public BlendMode getBlendMode() { return BlendMode.NORMAL; }
    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    public int getFillColor() { return fillColor; }
    public void setFillColor(int fillColor) { this.fillColor = fillColor; }
    public int getBorderColor() { return borderColor; }
    public float getBorderWidth() { return borderWidth; }
    public void setBorderWidth(float borderWidth) { this.borderWidth = borderWidth; }
    public BorderStyle getBorderStyle() { return borderStyle; }
    public void setBorderStyle(BorderStyle borderStyle) { this.borderStyle = borderStyle; }
    public BorderEffect getBorderEffect() { return borderEffect; }
    public void setBorderEffect(BorderEffect borderEffect) { this.borderEffect = borderEffect; }
    public float getBorderEffectIntensity() { return borderEffectIntensity; }
    public void setBorderEffectIntensity(float intensity) { this.borderEffectIntensity = intensity; }
    public List<Integer> getBorderDashArray() { return borderDashArray; }
    public void setBorderDashArray(List<Integer> dashArray) { this.borderDashArray = dashArray == null ? new ArrayList<>() : dashArray; }
    public String getContents() { return contents; }
    public void setContents(String contents) { this.contents = contents; }
    public InternalAnnotation getInternal() { return internal; }
    /** The annotation's own appearance source; null when the SDK draws it. */
    public com.pspdfkit.annotations.appearance.AppearanceStreamGenerator getAppearanceStreamGenerator() { return appearanceStreamGenerator; }
    public void setAppearanceStreamGenerator(com.pspdfkit.annotations.appearance.AppearanceStreamGenerator generator) { appearanceStreamGenerator = generator; }

    /** The SDK-side view of an annotation that would sync it with the native document. */
    public static final class InternalAnnotation {
        private final Annotation annotation;
        private RectF contentSize;

        InternalAnnotation(Annotation annotation) { this.annotation = annotation; }

        /** No native object exists in this stand-in: nothing to synchronize. */
        public void synchronizeToNativeObjectIfAttached() {}

        public RectF getContentSize(RectF out) {
            if (contentSize == null) return null;
            out.set(contentSize);
            return out;
        }

        public boolean needsFlippedContentSize() { return false; }

        public void setContentSize(RectF size, boolean updateBoundingBox) {
            contentSize = new RectF(size);
            if (updateBoundingBox) {
                RectF box = annotation.getBoundingBox();
                annotation.setBoundingBox(new RectF(box.left, box.top, box.left + size.width(), box.top - size.height()));
            }
        }
    }
}
