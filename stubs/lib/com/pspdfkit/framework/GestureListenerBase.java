// Stand-in for the PDF SDK's internal gesture listener (com.pspdfkit.framework.GestureListenerBase): the gesture steps
// a listener may take; each does nothing unless overridden.
package com.pspdfkit.framework;

import android.view.MotionEvent;

public abstract class GestureListenerBase {
    public void onDown(MotionEvent event) {}
    public boolean onTap(MotionEvent event) { return false; }
    public boolean onDoubleTapEvent(MotionEvent event) { return false; }
    public void onUpOrCancel(MotionEvent event) {}
}
