// Stand-in for the PDF SDK's internal fling detector (com.pspdfkit.framework.views.utils.FlingDetector).
package com.pspdfkit.framework.views.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class FlingDetector {
    public abstract static class FlingListener extends GestureDetector.SimpleOnGestureListener {}

    private final GestureDetector detector;

    public FlingDetector(Context context, FlingListener listener) {
        detector = new GestureDetector(context, listener);
    }

    public boolean onTouchEvent(MotionEvent event) { return detector.onTouchEvent(event); }
}
