// Stand-in for the PDF SDK's internal rectangle creation mode (com.pspdfkit.framework.RectangleCreationMode).
package com.pspdfkit.framework;

import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

public class RectangleCreationMode extends PlainCreationMode {
    public RectangleCreationMode(ToolHost host, AnnotationToolVariant variant) { super(host, variant, AnnotationTool.RECTANGLE); }
}
