// Stand-in for the PDF SDK's internal circle creation mode (com.pspdfkit.framework.CircleCreationMode).
package com.pspdfkit.framework;

import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

public class CircleCreationMode extends PlainCreationMode {
    public CircleCreationMode(ToolHost host, AnnotationToolVariant variant) { super(host, variant, AnnotationTool.CIRCLE); }
}
