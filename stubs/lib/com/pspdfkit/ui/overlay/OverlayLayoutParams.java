// Stand-in for the PDF SDK's layout params of a view placed on a page (com.pspdfkit.ui.overlay.OverlayLayoutParams):
// the view's rectangle on the page and on the screen, and how it is sized.
package com.pspdfkit.ui.overlay;

import android.graphics.RectF;
import android.view.ViewGroup;

import com.pspdfkit.utils.PageRect;

public class OverlayLayoutParams extends ViewGroup.LayoutParams {
    public enum SizingMode { LAYOUT, SCALE }

    public final PageRect pageRect = new PageRect();
    public final SizingMode sizingMode;

    public OverlayLayoutParams(RectF pdfRect, SizingMode sizingMode) {
        super(WRAP_CONTENT, WRAP_CONTENT);
        pageRect.set(pdfRect);
        this.sizingMode = sizingMode;
    }
}
