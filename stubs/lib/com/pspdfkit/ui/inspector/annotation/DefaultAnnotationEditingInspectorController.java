// Stand-in for the PDF SDK's default editing inspector (com.pspdfkit.ui.inspector.annotation.DefaultAnnotationEditingInspectorController).
// Plain: it holds the bound controller; the property views need the SDK's inspector UI.
package com.pspdfkit.ui.inspector.annotation;

import android.content.Context;

import com.pspdfkit.ui.inspector.PropertyInspectorCoordinatorLayout;
import com.pspdfkit.ui.special_mode.controller.AnnotationEditingController;

public class DefaultAnnotationEditingInspectorController implements AnnotationEditingInspectorController {
    private AnnotationEditingController controller;

    public DefaultAnnotationEditingInspectorController(Context context, PropertyInspectorCoordinatorLayout layout) {}

    @Override public void bindAnnotationEditingController(AnnotationEditingController c) { controller = c; }

    @Override public void unbindAnnotationEditingController() { controller = null; }
}
