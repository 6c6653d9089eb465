// Stand-in for the PDF SDK's internal squiggly creation mode (com.pspdfkit.framework.SquigglyCreationMode).
package com.pspdfkit.framework;

import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

public class SquigglyCreationMode extends PlainCreationMode {
    public SquigglyCreationMode(ToolHost host, AnnotationToolVariant variant) { super(host, variant, AnnotationTool.SQUIGGLY); }
}
