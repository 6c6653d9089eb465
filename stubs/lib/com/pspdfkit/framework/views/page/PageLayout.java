// Stand-in for the PDF SDK's internal page view (com.pspdfkit.framework.views.page.PageLayout): the view one page is
// drawn in; without a renderer it is an empty frame.
package com.pspdfkit.framework.views.page;

import android.content.Context;
import android.widget.FrameLayout;

public class PageLayout extends FrameLayout {
    public PageLayout(Context context) { super(context); }
}
