/*
 * Advances its pages on a timer posted to the view's own message queue. The next runnable moves
 * one page forward and then reposts itself through schedule, so a single chain keeps running until
 * stopAutoScroll, a touch, or detaching removes it.
 */
package com.prirero.android.ui.views.AutoScroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that turns to the next page every interval (back to the first after the last) while
 * auto scroll is on; a touch pauses it until the finger is lifted.
 */
public class AutoScrollViewPager extends ViewPager {
    public static final long DEFAULT_INTERVAL = 4000;

    private long interval = DEFAULT_INTERVAL;
    private boolean autoScroll;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // Wraps to the first page: with 3 pages, item 2 goes to (2+1)%3 = 0. With 0 or 1
                // pages nothing moves, but the timer keeps ticking.
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            schedule();
        }
    };

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void startAutoScroll() {
        autoScroll = true;
        schedule();
    }

    public void stopAutoScroll() {
        autoScroll = false;
        removeCallbacks(next);
    }

    private void schedule() {
        // Removing first keeps at most one pending post, so repeated start calls or touches don't
        // stack extra timers.
        removeCallbacks(next);
        if (autoScroll) {
            postDelayed(next, interval);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A touch down only cancels the post and leaves the flag alone, so lifting the finger
            // reschedules only if auto scroll is still on.
            removeCallbacks(next);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            schedule();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the pending post so the page turn does not run after detaching; nothing in this
        // class restarts it on reattach, so startAutoScroll must be called again.
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
