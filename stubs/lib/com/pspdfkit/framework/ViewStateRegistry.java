// Stand-in for the PDF SDK's per-activity view state holder (com.pspdfkit.framework.ViewStateRegistry).
package com.pspdfkit.framework;

public class ViewStateRegistry {
    public interface ViewStateListener {}

    private ViewStateListener listener;
    private boolean touchConsumed;

    /** Whether a view already used the touch gesture in progress. */
    public boolean isTouchConsumed() { return touchConsumed; }
    public void setTouchConsumed(boolean touchConsumed) { this.touchConsumed = touchConsumed; }

    public ViewStateListener getListener() { return listener; }
    public void setListener(ViewStateListener listener) { this.listener = listener; }
}
