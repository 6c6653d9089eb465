// Stand-in for the PDF SDK's insets value (com.pspdfkit.utils.EdgeInsets).
package com.pspdfkit.utils;

public final class EdgeInsets {
    public final float top, left, bottom, right;

    public EdgeInsets() { this(0, 0, 0, 0); }

    public EdgeInsets(float top, float left, float bottom, float right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }
}
