// Stand-in for the PDF SDK's internal gesture listener (com.pspdfkit.framework.GestureListenerBase): the gesture steps
// a listener may take; each does nothing unless overridden.
package com.pspdfkit.framework;

import android.view.MotionEvent;

import java.util.List;

public abstract class GestureListenerBase implements GestureReceiver, InteractionHandler {
    public void onDown(MotionEvent event) {}
    @Override public boolean handlesTap(MotionEvent event) { return false; }
    @Override public boolean onTap(MotionEvent event) { return false; }
    @Override public boolean handlesLongPress(MotionEvent event) { return false; }
    @Override public boolean onLongPress(MotionEvent event) { return false; }
    public boolean onDoubleTapEvent(MotionEvent event) { return false; }
    public void onUpOrCancel(MotionEvent event) {}

    /** Hands each gesture to the receivers in order, until one that handles it takes it. */
    public static class Group extends GestureListenerBase {
        private final List<GestureReceiver> receivers;

        public Group(List<GestureReceiver> receivers) { this.receivers = receivers; }

        @Override public boolean handlesTap(MotionEvent e) {
            for (GestureReceiver r : receivers) if (r.handlesTap(e)) return true;
            return false;
        }

        @Override public boolean onTap(MotionEvent e) {
            for (GestureReceiver r : receivers) if (r.handlesTap(e) && r.onTap(e)) return true;
            return false;
        }

        @Override public boolean handlesLongPress(MotionEvent e) {
            for (GestureReceiver r : receivers) if (r.handlesLongPress(e)) return true;
            return false;
        }

        @Override public boolean onLongPress(MotionEvent e) {
            for (GestureReceiver r : receivers) if (r.handlesLongPress(e) && r.onLongPress(e)) return true;
            return false;
        }
    }
}
