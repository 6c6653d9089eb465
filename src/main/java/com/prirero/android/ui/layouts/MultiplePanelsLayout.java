/*
 * Measures and places its children left to right in one row, each at the full height it is given.
 * onMeasure gets a width per child from panelWidths and measures each visible child exactly at
 * that size. onLayout then places them in child order at their measured widths, so the measurement
 * alone decides the positions.
 */
package com.prirero.android.ui.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The tablet's dual-pane row: its panels side by side, the first (home) a third of the width, the
 * others sharing the rest equally. Hidden panels take no room.
 */
public class MultiplePanelsLayout extends ViewGroup {
    static final float FIRST_PANEL_FRACTION = 1f / 3;

    public MultiplePanelsLayout(Context context) {
        this(context, null);
    }

    public MultiplePanelsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns one width per child index; GONE children keep 0 and are skipped by both measure and
     * layout. The first visible child gets a third and the others split the remainder: width 900
     * with 3 visible gives 300, then (900-300)/2 = 300 each, and with one visible it takes all
     * 900. Integer division can leave a few pixels at the right end, as width 1000 gives 333, 333
     * and 333.
     */
    private int[] panelWidths(int width) {
        int visible = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) visible++;
        }
        int[] widths = new int[getChildCount()];
        int first = -1, rest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() == GONE) continue;
            if (first < 0) {
                first = i;
                widths[i] = visible == 1 ? width : (int) (width * FIRST_PANEL_FRACTION);
                rest = visible == 1 ? 0 : (width - widths[i]) / (visible - 1);
            } else {
                widths[i] = rest;
            }
        }
        return widths;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int[] widths = panelWidths(width);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            child.measure(MeasureSpec.makeMeasureSpec(widths[i], MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }
}
