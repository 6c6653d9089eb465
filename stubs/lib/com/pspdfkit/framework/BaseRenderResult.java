// Stand-in for the PDF SDK's internal render request/result base (com.pspdfkit.framework.BaseRenderResult).
package com.pspdfkit.framework;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class BaseRenderResult {
    public final DocumentHandle document;
    public final int pageIndex;
    public final int rotation;
    public final Bitmap bitmap;
    public final int bitmapWidth;
    public final int bitmapHeight;
    public final int sampleSize;
    public final Integer cropRectLeft;
    public final Integer cropRectTop;
    public final Integer cropRectRight;
    public final boolean areAnnotationsInverted;
    public final boolean hasAnnotationsInBitmap;
    public final ArrayList appearanceStreams;
    public final ArrayList formStates;
    public final List renderedAnnotations;
    public final boolean transparency;

    protected BaseRenderResult(DocumentHandle document, int pageIndex, int rotation, Bitmap bitmap, int bitmapWidth,
                               int bitmapHeight, int sampleSize, Integer cropRectLeft, Integer cropRectTop,
                               Integer cropRectRight, boolean areAnnotationsInverted, boolean hasAnnotationsInBitmap,
                               ArrayList appearanceStreams, ArrayList formStates, List renderedAnnotations,
                               boolean transparency) {
        this.document = document;
        this.pageIndex = pageIndex;
        this.rotation = rotation;
        this.bitmap = bitmap;
        this.bitmapWidth = bitmapWidth;
        this.bitmapHeight = bitmapHeight;
        this.sampleSize = sampleSize;
        this.cropRectLeft = cropRectLeft;
        this.cropRectTop = cropRectTop;
        this.cropRectRight = cropRectRight;
        this.areAnnotationsInverted = areAnnotationsInverted;
        this.hasAnnotationsInBitmap = hasAnnotationsInBitmap;
        this.appearanceStreams = appearanceStreams;
        this.formStates = formStates;
        this.renderedAnnotations = renderedAnnotations;
        this.transparency = transparency;
    }
}
