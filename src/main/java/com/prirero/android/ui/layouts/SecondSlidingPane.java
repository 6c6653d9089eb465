/*
 * A SlidingPaneLayout that lets the pane be dragged only by touches over the child with id frame2,
 * which it looks up once inflation finishes. Interception goes ahead only when the base class asks
 * for it and the touch lands inside frame2. While nav_container2 has no children, every touch is
 * consumed before the base class sees it.
 */
package com.prirero.android.ui.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.prirero.android.R;

import timber.log.Timber;

public class SecondSlidingPane extends SlidingPaneLayout {
    private RelativeLayout frame2;
    private FrameLayout navContainer2;

    public SecondSlidingPane(Context context) {
        this(context, null);
    }

    public SecondSlidingPane(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SecondSlidingPane(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Hit test in this layout's coordinates against the child's bounds. Left and top are inclusive
     * and right and bottom exclusive, so a touch exactly on the right edge misses. It returns
     * false while the view is null.
     */
    private boolean isViewUnder(View v, int x, int y) {
        if (v == null) {
            return false;
        }
        return (x >= v.getLeft() && x < v.getRight() && y >= v.getTop() && y < v.getBottom());
    }

    private boolean shouldMoveFrame2(int x, int y) {
        if (!isViewUnder(frame2, x, y)) {
            return false;
        }

        return true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Children exist only after inflation, so both are resolved here and not in the
        // constructor; an id that is not found leaves its field null.
        frame2 = (RelativeLayout) findViewById(R.id.frame2);
        navContainer2 = (FrameLayout) findViewById(R.id.nav_container2);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean ret = super.onInterceptTouchEvent(event);
        // Overrides the base class's decision for touches outside frame2, so the content elsewhere
        // keeps its own gestures.
        if (ret && !shouldMoveFrame2((int) event.getX(), (int) event.getY())) {
            ret = false;
        }
        return ret;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With an empty nav container the event is consumed without reaching the base class, so
        // the pane cannot slide; this depends on onFinishInflate having set navContainer2.
        if (navContainer2.getChildCount() == 0)
            return true;

        boolean ret;
        try {
            ret = super.onTouchEvent(event);
        }
        catch (Exception e) {
            Timber.e(e);
            ret = false;
        }
        // Touches over frame2 are reported as consumed whatever the base class returned.
        if (isViewUnder(frame2, (int) event.getX(), (int) event.getY())) {
            ret = true;
        }
        return ret;
    }
}
