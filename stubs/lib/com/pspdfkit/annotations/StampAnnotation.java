// Stand-in for the PDF SDK's stamp annotation (com.pspdfkit.annotations.StampAnnotation).
package com.pspdfkit.annotations;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.pspdfkit.annotations.stamps.StampType;
import com.pspdfkit.utils.Size;

/**
 * setRotation stores only the angle and ignores the unrotated size, so the bounding box never
 * changes.
 */
public class StampAnnotation extends Annotation {
    private final Bitmap bitmap;
    private StampType stampType = StampType.custom("Image");
    private String title;
    private String subtitle;
    private int rotation;

    public StampAnnotation(int pageIndex, RectF boundingBox, Bitmap bitmap) {
        super(AnnotationType.STAMP, pageIndex);
        setBoundingBox(boundingBox);
        this.bitmap = bitmap;
    }

    public StampType getStampType() { return stampType; }
    public void setStampType(StampType stampType) { this.stampType = stampType; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSubtitle() { return subtitle; }
    public void setSubtitle(String subtitle) { this.subtitle = subtitle; }
    public boolean hasBitmap() { return bitmap != null; }
    public Bitmap getBitmap() { return bitmap; }
    public int getRotation() { return rotation; }
    public void setRotation(int rotation, Size unrotatedSize) { this.rotation = rotation; }
}
