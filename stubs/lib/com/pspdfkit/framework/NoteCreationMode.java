// Stand-in for the PDF SDK's internal note creation mode (com.pspdfkit.framework.NoteCreationMode).
package com.pspdfkit.framework;

import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

public class NoteCreationMode extends PlainCreationMode {
    public NoteCreationMode(ToolHost host) { super(host, null, AnnotationTool.NOTE); }
}
