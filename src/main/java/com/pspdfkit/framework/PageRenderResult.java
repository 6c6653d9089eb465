package com.pspdfkit.framework;

import android.graphics.Bitmap;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.pspdfkit.configuration.rendering.PageRenderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Class with all the objects required to render a page.
 */
public class PageRenderResult extends BaseRenderResult {

    /**
     * X coordinate of the rendered region of full page.
     */
    @IntRange(from = 0)
    public final int regionX;

    /**
     * Y coordinate of the rendered region of full page.
     */
    @IntRange(from = 0)
    public final int regionY;

    /**
     * Width of the full page when rendering only a region of full page.
     */
    @IntRange(from = 0)
    public final int regionFullPageWidth;

    /**
     * Height of the full page when rendering only a region of full page.
     */
    @IntRange(from = 0)
    public final int regionFullPageHeight;

    /**
     * Private, so Builder.build is the only way to create an instance. The region fields are final
     * and fixed when build runs.
     */
    private PageRenderResult(DocumentHandle document, int pageIndex, int rotation, Bitmap bitmap, int bitmapWidth, int bitmapHeight, int sampleSize, Integer cropRectLeft, Integer cropRectTop, Integer cropRectRight, boolean areAnnotationsInverted, boolean hasAnnotationsInBitmap, ArrayList appearanceStreams, ArrayList formStates, List renderedAnnotations, boolean transparency, int regionX, int regionY, int regionFullPageWidth, int regionFullPageHeight) {
        super(document, pageIndex, rotation, bitmap, bitmapWidth, bitmapHeight, sampleSize, cropRectLeft, cropRectTop, cropRectRight, areAnnotationsInverted, hasAnnotationsInBitmap, appearanceStreams, formStates, renderedAnnotations, transparency);
        // For example, regionX 100 and regionY 200 with a full page of 2000 by 3000 describe a
        // region starting 100 px from the left and 200 px from the top of a 2000 by 3000 page.
        this.regionX = regionX;
        this.regionY = regionY;
        this.regionFullPageWidth = regionFullPageWidth;
        this.regionFullPageHeight = regionFullPageHeight;
    }

    /**
     * Builder class for creating a PageRenderResult.
     */
    public static class Builder extends BaseRenderBuilder {

        /**
         * X coordinate of the rendered region of full page.
         */
        @IntRange(from = 0)
        int regionX;
        /**
         * Y coordinate of the rendered region of full page.
         */
        @IntRange(from = 0)
        int regionY;
        /**
         * Width of the full page when rendering only a region of full page.
         */
        @IntRange(from = 0)
        int regionFullPageWidth;
        /**
         * Height of the full page when rendering only a region of full page.
         */
        @IntRange(from = 0)
        int regionFullPageHeight;


        /**
         * Builds a PageRenderResult Builder.
         *
         * @param document  A valid document handle.
         * @param pageIndex The page index
         */
        public Builder(@NonNull final DocumentHandle document, final int pageIndex) {
            // The region fields stay 0 until a setter or applyRenderConfiguration assigns them.
            super(document, pageIndex);
        }

        /**
         * Applies the settings from a {@link PageRenderConfiguration} to the builder.
         *
         * @param pageRenderConfiguration The render configuration to apply.
         * @return This PageRenderResult.Builder instance so calls can be chained.
         */
        public Builder applyRenderConfiguration(@NonNull final PageRenderConfiguration pageRenderConfiguration) {
            // The cast holds only because getBuilder returns this instance. Region values are
            // applied after the base settings, so they overwrite any region values set earlier on
            // this builder. The four setters write separate fields, so their order does not
            // matter.
            return ((PageRenderResult.Builder)super.applyConfiguration(pageRenderConfiguration))
                    .setRegionFullPageWidth(pageRenderConfiguration.regionFullPageWidth)
                    .setRegionFullPageHeight(pageRenderConfiguration.regionFullPageHeight)
                    .setRegionX(pageRenderConfiguration.regionX)
                    .setRegionY(pageRenderConfiguration.regionY);
        }

        @NonNull
        public PageRenderResult build() {
            // Arguments are positional and must match the constructor's order. Many are int,
            // Integer or boolean, so swapping two of them still compiles.
            return new PageRenderResult(
                    document,
                    pageIndex,
                    rotation,
                    bitmap,
                    bitmapWidth,
                    bitmapHeight,
                    sampleSize,
                    cropRectLeft,
                    cropRectTop,
                    cropRectRight,
                    areAnnotationsInverted,
                    hasAnnotationsInBitmap,
                    appearanceStreams,
                    formStates,
                    renderedAnnotations,
                    transparency,
                    regionX,
                    regionY,
                    regionFullPageWidth,
                    regionFullPageHeight);
        }

        /**
         * Sets the height of the full page when rendering only a region of full page.
         */
        public Builder setRegionFullPageHeight(@IntRange(from = 0) final int regionFullPageHeight) {
            // Nothing is checked here. @IntRange is only a lint hint, so a negative value is
            // stored as given.
            this.regionFullPageHeight = regionFullPageHeight;
            return this;
        }

        /**
         * Sets the width of the full page when rendering only a region of full page.
         */
        public Builder setRegionFullPageWidth(@IntRange(from = 0) final int regionFullPageWidth) {
            this.regionFullPageWidth = regionFullPageWidth;
            return this;
        }

        /**
         * Sets the X coordinate of the rendered region of full page.
         */
        public Builder setRegionX(@IntRange(from = 0) final int regionX) {
            this.regionX = regionX;
            return this;
        }

        /**
         * Sets the Y coordinate of the rendered region of full page.
         */
        public Builder setRegionY(@IntRange(from = 0) final int regionY) {
            this.regionY = regionY;
            return this;
        }

        @NonNull
        @Override
        protected BaseRenderBuilder getBuilder() {
            // Returning this lets base-class methods hand back this builder, which is what the
            // cast in applyRenderConfiguration depends on.
            return this;
        }
    }
}
