// Stand-in for the PDF SDK's internal ink creation mode (com.pspdfkit.framework.InkCreationMode).
package com.pspdfkit.framework;

import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

public class InkCreationMode extends PlainCreationMode {
    public InkCreationMode(ToolHost host, AnnotationToolVariant variant) { super(host, variant, AnnotationTool.INK); }
}
