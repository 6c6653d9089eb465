// Stand-in for the PDF SDK's internal fling detector (com.pspdfkit.framework.views.utils.FlingDetector).
package com.pspdfkit.framework.views.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class FlingDetector {
    public abstract static class FlingListener extends GestureDetector.SimpleOnGestureListener {
        /** The finger left the screen, or the gesture was cancelled. */
        public void onTouchEnd(MotionEvent event) {}
    }

    private final FlingListener listener;

    private final GestureDetector detector;

    public FlingDetector(Context context, FlingListener listener) {
        detector = new GestureDetector(context, listener);
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = detector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) listener.onTouchEnd(event);
        return handled;
    }
}
