// Stand-in for the PDF SDK's internal gesture dispatcher (com.pspdfkit.framework.GestureHandler): hands a view's touch
// events to the listeners registered per gesture.
package com.pspdfkit.framework;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class GestureHandler {
    private final List<GestureListenerBase> tapListeners = new ArrayList<>();
    private final GestureDetector detector;

    public GestureHandler(Context context) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override public boolean onDown(MotionEvent e) {
                for (GestureListenerBase l : tapListeners) l.onDown(e);
                return true;
            }

            @Override public boolean onSingleTapUp(MotionEvent e) {
                boolean handled = false;
                for (GestureListenerBase l : tapListeners) handled |= l.onTap(e);
                return handled;
            }

            @Override public boolean onDoubleTapEvent(MotionEvent e) {
                boolean handled = false;
                for (GestureListenerBase l : tapListeners) handled |= l.onDoubleTapEvent(e);
                return handled;
            }
        });
    }

    public void addListener(GestureType type, GestureListenerBase listener) { tapListeners.add(listener); }

    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = detector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            for (GestureListenerBase l : tapListeners) l.onUpOrCancel(event);
        }
        return handled;
    }
}
