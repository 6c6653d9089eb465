// Stand-in for the PDF SDK's internal media creation mode (com.pspdfkit.framework.MediaCreationMode).
package com.pspdfkit.framework;

import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

public class MediaCreationMode extends PlainCreationMode {
    public MediaCreationMode(ToolHost host) { super(host, null, AnnotationTool.MEDIA); }
}
