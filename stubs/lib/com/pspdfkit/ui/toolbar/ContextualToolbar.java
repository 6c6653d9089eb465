// Stand-in for the PDF SDK's contextual toolbar base (com.pspdfkit.ui.toolbar.ContextualToolbar): a row of items
// bound to the controller of the mode it serves.
package com.pspdfkit.ui.toolbar;

import android.content.Context;
import android.widget.LinearLayout;

public class ContextualToolbar<T> extends LinearLayout {
    protected T controller;

    public ContextualToolbar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void bindController(T controller) { this.controller = controller; }

    public void unbindController() { controller = null; }
}
