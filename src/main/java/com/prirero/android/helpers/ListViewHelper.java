/*
 * Sizes a ListView to the height of all its measured rows, plus the dividers between them and its
 * top and bottom padding, so every row fits inside a scrolling parent.
 */
package com.prirero.android.helpers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public final class ListViewHelper {

    private ListViewHelper() {
    }

    /**
     * Makes a list inside a scrolling screen as tall as all its rows, so none is cut off.
     */
    public static void setHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) return;
        // Before layout the width is 0, so rows are measured with no width limit; once laid out,
        // they are limited to the list's width.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(Math.max(0, listView.getWidth()),
                listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, listView);
            row.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += row.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (params == null) return;
        // Dividers sit only between rows: 3 rows of 40 px with 2 px dividers and 4 px padding top
        // and bottom give 120 + 4 + 8 = 132.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1)
                + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
    }
}
