// Stand-in for the PDF SDK's internal page render request (com.pspdfkit.framework.PageRenderOptions).
package com.pspdfkit.framework;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.configuration.rendering.PageRenderConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.ui.drawable.PdfDrawable;

import java.util.ArrayList;
import java.util.List;

public final class PageRenderOptions {
    public final PdfDocument document;
    public final int pageIndex;
    public final int priority;
    public final PageRenderConfiguration renderConfiguration;
    public final int width;
    public final int height;
    public final int rotation;
    public final List<AnnotationType> excludedAnnotationTypes;
    public final List<PdfDrawable> drawables;
    public final boolean dirty;
    public final android.graphics.Bitmap bitmap;
    public final List<com.pspdfkit.annotations.Annotation> excludedAnnotations;
    public final boolean visibleOnScreen;

    private PageRenderOptions(Builder b) {
        document = b.document;
        pageIndex = b.pageIndex;
        priority = b.priority;
        renderConfiguration = b.renderConfiguration;
        width = b.width;
        height = b.height;
        rotation = b.rotation;
        excludedAnnotationTypes = b.excludedAnnotationTypes;
        drawables = b.drawables;
        dirty = b.dirty;
        bitmap = b.bitmap;
        excludedAnnotations = b.excludedAnnotations;
        visibleOnScreen = b.visibleOnScreen;
    }

    public static final class Builder {
        private final PdfDocument document;
        private final int pageIndex;
        private int priority;
        private PageRenderConfiguration renderConfiguration;
        private int width;
        private int height;
        private int rotation;
        private List<AnnotationType> excludedAnnotationTypes = new ArrayList<>();
        private List<PdfDrawable> drawables = new ArrayList<>();
        private boolean dirty;
        private android.graphics.Bitmap bitmap;
        private List<com.pspdfkit.annotations.Annotation> excludedAnnotations = new ArrayList<>();
        private boolean visibleOnScreen;

        public Builder(PdfDocument document, int pageIndex) {
            this.document = document;
            this.pageIndex = pageIndex;
        }

        public Builder setPriority(int priority) { this.priority = priority; return this; }
        public Builder setRenderConfiguration(PageRenderConfiguration c) { renderConfiguration = c; return this; }
        public Builder setWidth(int width) { this.width = width; return this; }
        public Builder setHeight(int height) { this.height = height; return this; }
        public Builder setRotation(int rotation) { this.rotation = rotation; return this; }
        public Builder setExcludedAnnotationTypes(List<AnnotationType> types) { excludedAnnotationTypes = types; return this; }
        public Builder setDrawables(List<PdfDrawable> drawables) { this.drawables = drawables; return this; }
        public Builder setDirty(boolean dirty) { this.dirty = dirty; return this; }
        // The same settings under the names LowResSubview calls them by.
        public Builder priority(int priority) { return setPriority(priority); }
        public Builder renderConfiguration(PageRenderConfiguration c) { return setRenderConfiguration(c); }
        public Builder width(int width) { return setWidth(width); }
        public Builder height(int height) { return setHeight(height); }
        public Builder excludedAnnotationTypes(List<AnnotationType> types) { return setExcludedAnnotationTypes(types); }
        public Builder bitmap(android.graphics.Bitmap bitmap) { this.bitmap = bitmap; return this; }
        public Builder excludedAnnotations(List<com.pspdfkit.annotations.Annotation> annotations) { excludedAnnotations = annotations; return this; }
        public Builder visibleOnScreen(boolean visible) { visibleOnScreen = visible; return this; }
        public PageRenderOptions build() { return new PageRenderOptions(this); }
    }
}
