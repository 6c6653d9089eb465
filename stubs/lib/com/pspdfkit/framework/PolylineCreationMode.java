// Stand-in for the PDF SDK's internal polyline creation mode (com.pspdfkit.framework.PolylineCreationMode).
package com.pspdfkit.framework;

import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

public class PolylineCreationMode extends PlainCreationMode {
    public PolylineCreationMode(ToolHost host, AnnotationToolVariant variant) { super(host, variant, AnnotationTool.POLYLINE); }
}
