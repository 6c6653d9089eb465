// Stand-in for the PDF SDK's internal signature creation mode (com.pspdfkit.framework.SignatureCreationMode).
package com.pspdfkit.framework;

import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

public class SignatureCreationMode extends PlainCreationMode {
    public SignatureCreationMode(ToolHost host, AnnotationToolVariant variant) { super(host, variant, AnnotationTool.SIGNATURE); }
}
