// Stand-in base for the PDF SDK's internal creation modes that no repo file defines (NoteCreationMode, InkCreationMode,
// ...): the tool they stand for, attached to its page; the renderer's editing layer is not rebuilt, so they draw and
// create nothing.
package com.pspdfkit.framework;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;

import com.pspdfkit.framework.views.page.SpecialModeView;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

public abstract class PlainCreationMode implements AnnotationTool2 {
    protected final ToolHost host;
    private final AnnotationTool tool;
    private final AnnotationToolVariant variant;

    protected PlainCreationMode(ToolHost host, AnnotationToolVariant variant, AnnotationTool tool) {
        this.host = host;
        this.variant = variant;
        this.tool = tool;
    }

    @Override public AnnotationTool getAnnotationTool() { return tool; }
    @Override public AnnotationToolVariant getToolVariant() { return variant; }
    @Override public AnnotationType2 getAnnotationType() { return null; }
    @Override public void attachToPage(SpecialModeView view) { host.onToolAttached(this); }
    @Override public void applyMatrix(Matrix pdfToView) {}
    @Override public void drawOverlay(Canvas canvas) {}
    @Override public boolean onInterceptTouch(MotionEvent event) { return false; }
    @Override public boolean exitTool() { host.onToolExited(this); return false; }
}
