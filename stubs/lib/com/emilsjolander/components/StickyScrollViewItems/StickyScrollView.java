/*
 * Stand-in for StickyScrollViewItems' StickyScrollView (com.emilsjolander.components), which no
 * registry serves: a ScrollView whose descendants tagged "sticky" stay pinned at its top once
 * scrolled past, each until the next sticky one pushes it away. Only the members the app calls.
 */
package com.emilsjolander.components.StickyScrollViewItems;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class StickyScrollView extends ScrollView {
    public static final String STICKY_TAG = "sticky";

    private final List<View> stickyViews = new ArrayList<>();

    public StickyScrollView(Context context) {
        this(context, null);
    }

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Looks again for the sticky descendants, after views or their tags changed. */
    public void notifyStickyAttributeChanged() {
        for (View v : stickyViews) {
            v.setTranslationY(0);
        }
        stickyViews.clear();
        if (getChildCount() > 0) {
            collect(getChildAt(0));
        }
        updateStickyViews();
    }

    private void collect(View view) {
        Object tag = view.getTag();
        // Any tag containing "sticky" counts. Extra flags in the tag, such as "-nonconstant" or
        // "-hastransparancy", which the real view reads, change nothing here.
        if (tag instanceof String && ((String) tag).contains(STICKY_TAG)) {
            stickyViews.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i));
            }
        }
    }

    /** The view's top within the scrolled content. */
    private int contentTop(View view) {
        int top = 0;
        View v = view;
        while (v != null && v != this) {
            top += v.getTop();
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return top;
    }

    private void updateStickyViews() {
        int scrollY = getScrollY();
        View pinned = null;
        int pinnedTop = 0;
        int nextTop = Integer.MAX_VALUE;
        for (View v : stickyViews) {
            int top = contentTop(v);
            if (top <= scrollY && (pinned == null || top > pinnedTop)) {
                pinned = v;
                pinnedTop = top;
            }
        }
        for (View v : stickyViews) {
            int top = contentTop(v);
            if (top > pinnedTop && top < nextTop && pinned != null) {
                nextTop = top;
            }
            v.setTranslationY(0);
            v.setTranslationZ(0);
        }
        if (pinned != null) {
            int shift = scrollY - pinnedTop;
            if (nextTop != Integer.MAX_VALUE) {
                shift = Math.min(shift, nextTop - pinned.getHeight() - pinnedTop);
            }
            // This stub shifts the pinned view itself with a translation, while the real view
            // draws it again over the content.
            pinned.setTranslationY(Math.max(0, shift));
            pinned.setTranslationZ(1);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateStickyViews();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateStickyViews();
    }
}
