// Stand-in for the PDF SDK's annotation editing toolbar (com.pspdfkit.ui.toolbar.AnnotationEditingToolbar).
package com.pspdfkit.ui.toolbar;

import android.content.Context;

import com.pspdfkit.ui.special_mode.controller.AnnotationEditingController;

public class AnnotationEditingToolbar extends ContextualToolbar<AnnotationEditingController> {
    public AnnotationEditingToolbar(Context context) { super(context); }
}
