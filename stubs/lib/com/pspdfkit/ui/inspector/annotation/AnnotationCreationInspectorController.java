// Stand-in for the PDF SDK's creation inspector (com.pspdfkit.ui.inspector.annotation.AnnotationCreationInspectorController).
package com.pspdfkit.ui.inspector.annotation;

import com.pspdfkit.ui.special_mode.controller.AnnotationCreationController;

public interface AnnotationCreationInspectorController {
    void bindAnnotationCreationController(AnnotationCreationController controller);

    void unbindAnnotationCreationController();
}
