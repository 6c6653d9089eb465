// Stand-in for the PDF SDK's per-activity view state holder (com.pspdfkit.framework.ViewStateRegistry).
package com.pspdfkit.framework;

public class ViewStateRegistry {
    public interface ViewStateListener {}

    private ViewStateListener listener;

    public ViewStateListener getListener() { return listener; }
    public void setListener(ViewStateListener listener) { this.listener = listener; }
}
