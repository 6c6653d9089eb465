// Stand-in for the PDF SDK's internal annotation tool base (com.pspdfkit.framework.AnnotationToolBase): the host
// whose settings a tool draws with, and what each tool names and creates.
package com.pspdfkit.framework;

import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

public abstract class AnnotationToolBase {
    protected final ToolHost renderSettings;
    protected final AnnotationToolVariant variant;

    protected AnnotationToolBase(ToolHost toolHost, AnnotationToolVariant variant) {
        this.renderSettings = toolHost;
        this.variant = variant;
    }

    public abstract AnnotationTool getAnnotationTool();

    public abstract AnnotationType2 getAnnotationType();

    protected abstract AnnotationDrawable createProperties();
}
