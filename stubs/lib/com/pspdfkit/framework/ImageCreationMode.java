// Stand-in for the PDF SDK's internal image creation mode (com.pspdfkit.framework.ImageCreationMode).
package com.pspdfkit.framework;

import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

public class ImageCreationMode extends PlainCreationMode {
    public ImageCreationMode(ToolHost host, AnnotationToolVariant variant) { super(host, variant, AnnotationTool.IMAGE); }
}
