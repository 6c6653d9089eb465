// Stand-in for the PDF SDK's default creation inspector (com.pspdfkit.ui.inspector.annotation.DefaultAnnotationCreationInspectorController).
// Plain: it holds the bound controller; the property views need the SDK's inspector UI.
package com.pspdfkit.ui.inspector.annotation;

import android.content.Context;

import com.pspdfkit.ui.inspector.PropertyInspectorCoordinatorLayout;
import com.pspdfkit.ui.special_mode.controller.AnnotationCreationController;

public class DefaultAnnotationCreationInspectorController implements AnnotationCreationInspectorController {
    private AnnotationCreationController controller;

    public DefaultAnnotationCreationInspectorController(Context context, PropertyInspectorCoordinatorLayout layout) {}

    @Override public void bindAnnotationCreationController(AnnotationCreationController c) { controller = c; }

    @Override public void unbindAnnotationCreationController() { controller = null; }
}
