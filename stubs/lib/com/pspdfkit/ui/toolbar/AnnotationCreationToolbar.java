// Stand-in for the PDF SDK's annotation creation toolbar (com.pspdfkit.ui.toolbar.AnnotationCreationToolbar):
// holds the text highlight item under its SDK id.
package com.pspdfkit.ui.toolbar;

import android.content.Context;
import android.widget.ImageView;

import com.pspdfkit.R;
import com.pspdfkit.ui.special_mode.controller.AnnotationCreationController;

public class AnnotationCreationToolbar extends ContextualToolbar<AnnotationCreationController> {
    public AnnotationCreationToolbar(Context context) {
        super(context);
        ImageView highlight = new ImageView(context);
        highlight.setId(R.id.pspdf__annotation_creation_toolbar_item_highlight);
        addView(highlight);
    }
}
