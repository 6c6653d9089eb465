// Stand-in for the PDF SDK's editing inspector (com.pspdfkit.ui.inspector.annotation.AnnotationEditingInspectorController).
package com.pspdfkit.ui.inspector.annotation;

import com.pspdfkit.ui.special_mode.controller.AnnotationEditingController;

public interface AnnotationEditingInspectorController {
    void bindAnnotationEditingController(AnnotationEditingController controller);

    void unbindAnnotationEditingController();
}
