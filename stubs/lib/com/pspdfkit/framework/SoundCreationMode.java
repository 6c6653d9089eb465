// Stand-in for the PDF SDK's internal sound creation mode (com.pspdfkit.framework.SoundCreationMode).
package com.pspdfkit.framework;

import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

public class SoundCreationMode extends PlainCreationMode {
    public SoundCreationMode(ToolHost host, AnnotationToolVariant variant) { super(host, variant, AnnotationTool.SOUND); }
}
