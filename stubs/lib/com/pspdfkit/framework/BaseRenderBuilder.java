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

    // The setters hand back the page builder (the one subclass), so callers chain its own setters after them.
    public PageRenderResult.Builder setBitmap(Bitmap bitmap) { this.bitmap = bitmap; return page(); }
    public PageRenderResult.Builder setBitmapWidth(int width) { bitmapWidth = width; return page(); }
    public PageRenderResult.Builder setBitmapHeight(int height) { bitmapHeight = height; return page(); }

    /** Render order, page size at the current zoom, and quality: a renderer's hints; the stand-in renders at once. */
    protected int priority, pageWidth, pageHeight;
    protected boolean highQuality;
    public PageRenderResult.Builder setPriority(int priority) { this.priority = priority; return page(); }
    public PageRenderResult.Builder setPageWidth(int width) { pageWidth = width; return page(); }
    public PageRenderResult.Builder setPageHeight(int height) { pageHeight = height; return page(); }
    public PageRenderResult.Builder setRenderSettings(Object settings) { return page(); }
    public PageRenderResult.Builder setRenderExtras(Object extras) { return page(); }
    public PageRenderResult.Builder setHighQuality(boolean highQuality) { this.highQuality = highQuality; return page(); }

    private PageRenderResult.Builder page() { return (PageRenderResult.Builder) getBuilder(); }
}
