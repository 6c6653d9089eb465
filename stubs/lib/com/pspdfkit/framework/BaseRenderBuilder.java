// Stand-in for the PDF SDK's internal render request builder base (com.pspdfkit.framework.BaseRenderBuilder).
package com.pspdfkit.framework;

import android.graphics.Bitmap;

import com.pspdfkit.configuration.rendering.PageRenderConfiguration;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRenderBuilder {
    protected final DocumentHandle document;
    protected final int pageIndex;
    protected int rotation;
    protected Bitmap bitmap;
    protected int bitmapWidth;
    protected int bitmapHeight;
    protected int sampleSize = 1;
    protected Integer cropRectLeft;
    protected Integer cropRectTop;
    protected Integer cropRectRight;
    protected boolean areAnnotationsInverted;
    protected boolean hasAnnotationsInBitmap = true;
    protected ArrayList appearanceStreams = new ArrayList();
    protected ArrayList formStates = new ArrayList();
    protected List renderedAnnotations = new ArrayList();
    protected boolean transparency;

    protected BaseRenderBuilder(DocumentHandle document, int pageIndex) {
        this.document = document;
        this.pageIndex = pageIndex;
    }

    protected abstract BaseRenderBuilder getBuilder();

    /** Takes over the configuration's colour inversion. */
    public BaseRenderBuilder applyConfiguration(PageRenderConfiguration configuration) {
        areAnnotationsInverted = configuration.invertColors;
        return getBuilder();
    }

    public BaseRenderBuilder setBitmap(Bitmap bitmap) { this.bitmap = bitmap; return getBuilder(); }
    public BaseRenderBuilder setBitmapWidth(int width) { bitmapWidth = width; return getBuilder(); }
    public BaseRenderBuilder setBitmapHeight(int height) { bitmapHeight = height; return getBuilder(); }
}
