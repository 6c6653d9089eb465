// Stand-in for the PDF SDK's internal shape creation mode (com.pspdfkit.framework.ShapeCreationMode).
package com.pspdfkit.framework;

import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

public class ShapeCreationMode extends PlainCreationMode {
    public ShapeCreationMode(ToolHost host, AnnotationToolVariant variant) { super(host, variant, AnnotationTool.SHAPE); }
}
