// Stand-in for the PDF SDK's internal link creation mode (com.pspdfkit.framework.LinkCreationMode).
package com.pspdfkit.framework;

import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

public class LinkCreationMode extends PlainCreationMode {
    public LinkCreationMode(ToolHost host, AnnotationToolVariant variant) { super(host, variant, AnnotationTool.LINK); }
}
