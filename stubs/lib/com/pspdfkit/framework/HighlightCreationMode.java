// Stand-in for the PDF SDK's internal highlight creation mode (com.pspdfkit.framework.HighlightCreationMode).
package com.pspdfkit.framework;

import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

public class HighlightCreationMode extends PlainCreationMode {
    public HighlightCreationMode(ToolHost host, AnnotationToolVariant variant) { super(host, variant, AnnotationTool.HIGHLIGHT); }
}
