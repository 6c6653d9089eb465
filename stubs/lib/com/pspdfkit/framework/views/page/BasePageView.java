// Stand-in for the PDF SDK's internal base of the views laid over a page (com.pspdfkit.framework.views.page.BasePageView):
// a frame that knows the page's PDF rect, its PDF-to-view matrix and zoom.
package com.pspdfkit.framework.views.page;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.widget.FrameLayout;

public abstract class BasePageView extends FrameLayout {
    public BasePageView(Context context) { super(context); }

    public abstract RectF getPdfRect();

    public abstract Matrix getPdfToViewTransformation(Matrix outMatrix);

    public abstract float getZoomScale();
}
