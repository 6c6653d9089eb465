// Stand-in for the PDF SDK's internal grid layout (com.pspdfkit.framework.views.utils.recyclerview.AutoSpanGridLayoutManager):
// as many columns of the given width as fit, at least the given count.
package com.pspdfkit.framework.views.utils.recyclerview;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AutoSpanGridLayoutManager extends GridLayoutManager {
    private final int minSpanCount;
    private final int columnWidth;

    public AutoSpanGridLayoutManager(Context context, int minSpanCount, int columnWidth) {
        super(context, minSpanCount);
        this.minSpanCount = minSpanCount;
        this.columnWidth = columnWidth;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width > 0 && columnWidth > 0) setSpanCount(Math.max(minSpanCount, width / columnWidth));
        super.onLayoutChildren(recycler, state);
    }
}
