// Stand-in for the PDF SDK's render settings (com.pspdfkit.configuration.rendering.PageRenderConfiguration).
package com.pspdfkit.configuration.rendering;

public final class PageRenderConfiguration {
    public int regionX, regionY, regionFullPageWidth, regionFullPageHeight;
    public final int paperColor, formHighlightColor, formRequiredFieldBorderColor, formItemHighlightColor;
    public final boolean toGrayscale, invertColors;

    private PageRenderConfiguration(Builder b) {
        paperColor = b.paperColor;
        formHighlightColor = b.formHighlightColor;
        formRequiredFieldBorderColor = b.formRequiredFieldBorderColor;
        formItemHighlightColor = b.formItemHighlightColor;
        toGrayscale = b.toGrayscale;
        invertColors = b.invertColors;
    }

    public static final class Builder {
        private int paperColor, formHighlightColor, formRequiredFieldBorderColor, formItemHighlightColor;
        private boolean toGrayscale, invertColors;

        public Builder paperColor(int c) { paperColor = c; return this; }
        public Builder formHighlightColor(int c) { formHighlightColor = c; return this; }
        public Builder formRequiredFieldBorderColor(int c) { formRequiredFieldBorderColor = c; return this; }
        public Builder formItemHighlightColor(int c) { formItemHighlightColor = c; return this; }
        public Builder toGrayscale(boolean b) { toGrayscale = b; return this; }
        public Builder invertColors(boolean b) { invertColors = b; return this; }
        public PageRenderConfiguration build() { return new PageRenderConfiguration(this); }
    }
}
