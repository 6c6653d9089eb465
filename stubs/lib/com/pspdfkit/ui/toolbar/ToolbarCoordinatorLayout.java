// Stand-in for the PDF SDK's toolbar host (com.pspdfkit.ui.toolbar.ToolbarCoordinatorLayout): shows one contextual
// toolbar at a time, at its top.
package com.pspdfkit.ui.toolbar;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ToolbarCoordinatorLayout extends FrameLayout {
    private ContextualToolbar<?> current;

    public ToolbarCoordinatorLayout(Context context) { super(context); }

    /**
     * Ignores animate and pins the toolbar on top; the SDK animates it and lets users drag it.
     */
    public void displayContextualToolbar(ContextualToolbar<?> toolbar, boolean animate) {
        if (current == toolbar) return;
        removeContextualToolbar(animate);
        current = toolbar;
        addView(toolbar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void removeContextualToolbar(boolean animate) {
        if (current != null) removeView(current);
        current = null;
    }

    public boolean isDisplayingContextualToolbar() { return current != null; }
}
