// Stand-in for the PDF SDK's internal widget creation mode (com.pspdfkit.framework.WidgetCreationMode).
package com.pspdfkit.framework;

import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

public class WidgetCreationMode extends PlainCreationMode {
    public WidgetCreationMode(ToolHost host, AnnotationToolVariant variant) { super(host, variant, AnnotationTool.WIDGET); }
}
