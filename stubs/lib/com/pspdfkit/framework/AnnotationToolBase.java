// Stand-in for the PDF SDK's internal annotation tool base (com.pspdfkit.framework.AnnotationToolBase): the host
// whose settings a tool draws with, the shape in progress, and the touch steps a tool overrides.
package com.pspdfkit.framework;

import android.view.MotionEvent;

import com.pspdfkit.framework.views.page.SpecialModeView;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

public abstract class AnnotationToolBase implements AnnotationTool2 {
    /** The tool host, under the names the tools read it by. */
    protected final ToolHost toolHost, renderSettings, properties;
    protected final AnnotationToolVariant variant;
    protected AnnotationDrawable drawable;
    private SpecialModeView view;

    protected AnnotationToolBase(ToolHost toolHost, AnnotationToolVariant variant) {
        this.toolHost = this.renderSettings = this.properties = toolHost;
        this.variant = variant;
    }

    /** A new shape in the tool's current settings; tools that override getOrCreateAnnotation make none here. */
    protected AnnotationDrawable createProperties() { return null; }

    protected AnnotationDrawable getOrCreateAnnotation() {
        if (drawable == null) drawable = createProperties();
        return drawable;
    }

    protected void onTouchDown(float x, float y) { getOrCreateAnnotation(); }

    protected void cancelAnnotation() { drawable = null; finishInteraction(); }

    protected void finishAnnotation() { finishInteraction(); }

    protected void finishInteraction() { toolHost.onToolFinished(this); }

    protected void refreshDrawables() { if (view != null) view.invalidate(); }

    public boolean onDeselected() { return false; }

    public boolean onDestroyed() { return false; }

    @Override public AnnotationToolVariant getToolVariant() { return variant; }

    @Override public void attachToPage(SpecialModeView view) {
        this.view = view;
        toolHost.onToolAttached(this);
    }

    @Override public void applyMatrix(android.graphics.Matrix pdfToView) {}

    @Override public void drawOverlay(android.graphics.Canvas canvas) {}

    @Override public boolean onInterceptTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: onTouchDown(event.getX(), event.getY()); return true;
            case MotionEvent.ACTION_UP: finishAnnotation(); return true;
            case MotionEvent.ACTION_CANCEL: cancelAnnotation(); return true;
            default: return drawable != null;
        }
    }

    @Override public boolean exitTool() {
        onDestroyed();
        toolHost.onToolExited(this);
        return false;
    }
}
