// Stand-in for the PDF SDK's internal scroller (com.pspdfkit.framework.views.utils.FlingScroller): an OverScroller
// whose fling has no bounds.
package com.pspdfkit.framework.views.utils;

import android.content.Context;
import android.widget.OverScroller;

public class FlingScroller extends OverScroller {
    public FlingScroller(Context context) { super(context); }

    public void fling(int startX, int startY, int velocityX, int velocityY) {
        fling(startX, startY, velocityX, velocityY, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }
}
