// Stand-in for the PDF SDK's internal gesture receiver (com.pspdfkit.framework.GestureReceiver): a part of a page
// that takes taps and long presses.
package com.pspdfkit.framework;

import android.view.MotionEvent;

public interface GestureReceiver {
    boolean handlesTap(MotionEvent event);

    boolean onTap(MotionEvent event);

    boolean handlesLongPress(MotionEvent event);

    boolean onLongPress(MotionEvent event);
}
