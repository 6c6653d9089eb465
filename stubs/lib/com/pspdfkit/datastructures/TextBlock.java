// Stand-in for the PDF SDK's run of page text (com.pspdfkit.datastructures.TextBlock): its text and its rectangles
// on the page, one a line.
package com.pspdfkit.datastructures;

import android.graphics.RectF;

import java.util.List;

public final class TextBlock {
    public final int pageIndex;
    public final String text;
    public final List<RectF> pageRects;

    public TextBlock(int pageIndex, String text, List<RectF> pageRects) {
        this.pageIndex = pageIndex;
        this.text = text;
        this.pageRects = pageRects;
    }
}
