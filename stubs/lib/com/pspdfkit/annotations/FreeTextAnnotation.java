// Stand-in for the PDF SDK's free-text annotation (com.pspdfkit.annotations.FreeTextAnnotation).
package com.pspdfkit.annotations;

import android.graphics.PointF;
import android.graphics.RectF;

import com.pspdfkit.utils.EdgeInsets;
import com.pspdfkit.utils.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * setRotation stores only the angle and ignores the unrotated size, unlike the SDK, which uses
 * that size to fit the bounding box to the new rotation.
 */
public class FreeTextAnnotation extends Annotation {
    public enum FreeTextAnnotationIntent { FREE_TEXT, FREE_TEXT_CALLOUT }

    private float textSize = 12f;
    private String fontName;
    private FreeTextAnnotationIntent intent = FreeTextAnnotationIntent.FREE_TEXT;
    private List<PointF> callOutPoints = new ArrayList<>();
    private EdgeInsets textInsets = new EdgeInsets(0, 0, 0, 0);
    private int rotation;
    private LineEndType lineEnd = LineEndType.NONE;

    public FreeTextAnnotation(int pageIndex, RectF boundingBox, String contents) {
        super(AnnotationType.FREETEXT, pageIndex);
        setBoundingBox(boundingBox);
        setContents(contents);
    }

    public float getTextSize() { return textSize; }
    public void setTextSize(float textSize) { this.textSize = textSize; }
    public String getFontName() { return fontName; }
    public void setFontName(String fontName) { this.fontName = fontName; }
    public FreeTextAnnotationIntent getIntent() { return intent; }
    public void setIntent(FreeTextAnnotationIntent intent) { this.intent = intent; }
    public List<PointF> getCallOutPoints() { return callOutPoints; }
    public void setCallOutPoints(List<PointF> points) { this.callOutPoints = new ArrayList<>(points); }
    public EdgeInsets getTextInsets() { return textInsets; }
    public void setTextInsets(EdgeInsets insets) { this.textInsets = insets; }
    public void setLineEnd(LineEndType lineEnd) { this.lineEnd = lineEnd; }
    public int getRotation() { return rotation; }

    public void setRotation(int rotation, Size unrotatedSize) {
        this.rotation = rotation;
        adjustBoundsForRotation();
    }

    /** Without a renderer the box stays as it is. */
    public void adjustBoundsForRotation() {}
}
