package com.prirero.android.camera.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;

/**
 * The participant photo's crop frame over the camera preview. The nav doc gives the frame's shape
 * ("circle" or a rectangle), its size in preview pixels and its colour; the view draws it centred,
 * scaled from the preview to the view, and getCroppingCoordinates gives the part of the preview
 * picture to keep.
 */
public class PaxCrosshairsView extends CrosshairsView {
    private int cropWidth;
    private int cropHeight;
    private int previewWidth;
    private int previewHeight;

    public PaxCrosshairsView(Context context) {
        this(context, null);
    }

    public PaxCrosshairsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sizes larger than the preview are cut down to it; an unreadable colour keeps the current one.
     */
    public void setCrosshairsSize(String shape, int width, int height, String color, int previewWidth, int previewHeight) {
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        this.cropWidth = Math.min(width, previewWidth);
        this.cropHeight = Math.min(height, previewHeight);
        this.circle = "circle".equalsIgnoreCase(shape);
        if (color != null) {
            try {
                framePaint.setColor(Color.parseColor(color));
            } catch (IllegalArgumentException ignored) {
                // keeps the previous colour
            }
        }
        invalidate();
    }

    /** The centred crop rectangle in preview pixels (the whole preview until a size is set). */
    public Rect getCroppingCoordinates() {
        if (cropWidth <= 0 || cropHeight <= 0) {
            return new Rect(0, 0, previewWidth, previewHeight);
        }
        int left = (previewWidth - cropWidth) / 2, top = (previewHeight - cropHeight) / 2;
        return new Rect(left, top, left + cropWidth, top + cropHeight);
    }

    @Override
    protected Rect getFrame() {
        if (cropWidth <= 0 || cropHeight <= 0 || previewWidth <= 0 || previewHeight <= 0) {
            return super.getFrame();
        }
        float scale = Math.min((float) getWidth() / previewWidth, (float) getHeight() / previewHeight);
        int w = Math.round(cropWidth * scale), h = Math.round(cropHeight * scale);
        int left = (getWidth() - w) / 2, top = (getHeight() - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }
}
