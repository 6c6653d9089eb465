// Stand-in for the PDF SDK's internal one-shot pre-draw listener (com.pspdfkit.framework.PreDrawListenerWrapper).
package com.pspdfkit.framework;

import android.view.View;
import android.view.ViewTreeObserver;

public final class PreDrawListenerWrapper implements ViewTreeObserver.OnPreDrawListener {
    private final View view;
    private final ViewTreeObserver.OnPreDrawListener listener;

    public PreDrawListenerWrapper(View view, ViewTreeObserver.OnPreDrawListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override public boolean onPreDraw() {
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        return listener.onPreDraw();
    }
}
