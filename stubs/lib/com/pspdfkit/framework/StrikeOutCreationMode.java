// Stand-in for the PDF SDK's internal strikeout creation mode (com.pspdfkit.framework.StrikeOutCreationMode).
package com.pspdfkit.framework;

import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

public class StrikeOutCreationMode extends PlainCreationMode {
    public StrikeOutCreationMode(ToolHost host, AnnotationToolVariant variant) { super(host, variant, AnnotationTool.STRIKEOUT); }
}
