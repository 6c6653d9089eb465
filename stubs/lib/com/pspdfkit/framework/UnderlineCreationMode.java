// Stand-in for the PDF SDK's internal underline creation mode (com.pspdfkit.framework.UnderlineCreationMode).
package com.pspdfkit.framework;

import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

public class UnderlineCreationMode extends PlainCreationMode {
    public UnderlineCreationMode(ToolHost host, AnnotationToolVariant variant) { super(host, variant, AnnotationTool.UNDERLINE); }
}
