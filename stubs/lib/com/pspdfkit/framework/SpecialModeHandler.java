// Stand-in for the PDF SDK's internal page mode (com.pspdfkit.framework.SpecialModeHandler): what a page's
// SpecialModeView hands its matrix, drawing and touches to.
package com.pspdfkit.framework;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;

import com.pspdfkit.framework.views.page.SpecialModeView;

public interface SpecialModeHandler {
    AnnotationType2 getAnnotationType();

    void attachToPage(SpecialModeView view);

    void applyMatrix(Matrix pdfToView);

    void drawOverlay(Canvas canvas);

    boolean onInterceptTouch(MotionEvent event);

    /** Leaves the mode; true when the page must be redrawn. */
    boolean exitTool();

    default boolean exitMode() { return exitTool(); }

    default boolean hasActiveState() { return false; }
}
