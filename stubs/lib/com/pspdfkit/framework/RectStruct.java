// Stand-in for the PDF SDK's internal flat buffer rectangle (com.pspdfkit.framework.RectStruct).
package com.pspdfkit.framework;

public final class RectStruct {
    private final float left, top, right, bottom;

    public RectStruct(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public float left() { return left; }
    public float top() { return top; }
    public float right() { return right; }
    public float bottom() { return bottom; }
}
