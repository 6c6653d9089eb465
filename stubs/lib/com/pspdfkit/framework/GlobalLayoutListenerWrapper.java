// Stand-in for the PDF SDK's internal one-shot layout listener (com.pspdfkit.framework.GlobalLayoutListenerWrapper).
package com.pspdfkit.framework;

import android.view.View;
import android.view.ViewTreeObserver;

public final class GlobalLayoutListenerWrapper implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View view;
    private final ViewTreeObserver.OnGlobalLayoutListener listener;

    public GlobalLayoutListenerWrapper(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override public void onGlobalLayout() {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        listener.onGlobalLayout();
    }
}
