// Stand-in for the PDF SDK's text selection toolbar (com.pspdfkit.ui.toolbar.TextSelectionToolbar).
package com.pspdfkit.ui.toolbar;

import android.content.Context;

import com.pspdfkit.ui.special_mode.controller.TextSelectionController;

public class TextSelectionToolbar extends ContextualToolbar<TextSelectionController> {
    public TextSelectionToolbar(Context context) { super(context); }
}
