// Stand-in for the PDF SDK's internal measurement creation mode (com.pspdfkit.framework.MeasurementCreationMode).
package com.pspdfkit.framework;

import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

public class MeasurementCreationMode extends PlainCreationMode {
    public MeasurementCreationMode(ToolHost host, AnnotationToolVariant variant, AnnotationProvider2 documentInfo) { super(host, variant, AnnotationTool.MEASUREMENT); }
}
