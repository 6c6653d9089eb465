// Stand-in for the PDF SDK's internal text selection mode (com.pspdfkit.framework.TextSelectionMode): holds the
// selection and reports it; the renderer's selection handles are not rebuilt.
package com.pspdfkit.framework;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;

import com.pspdfkit.datastructures.TextSelection;
import com.pspdfkit.framework.views.page.SpecialModeView;

/**
 * Keeps the latest selection and reports it on attach and on each update; it draws nothing and
 * takes no touches.
 */
public class TextSelectionMode implements SpecialModeHandler {
    private final TextSelectionListener listener;
    private TextSelection selection;

    public TextSelectionMode(TextSelection selection, TextSelectionListener listener) {
        this.listener = listener;
        this.selection = selection;
    }

    public void updateSelection(TextSelection selection) {
        this.selection = selection;
        listener.onTextSelected(selection);
    }

    @Override public AnnotationType2 getAnnotationType() { return AnnotationType2.TEXT_SELECTION; }
    @Override public void attachToPage(SpecialModeView view) { listener.onTextSelected(selection); }
    @Override public void applyMatrix(Matrix pdfToView) {}
    @Override public void drawOverlay(Canvas canvas) {}
    @Override public boolean onInterceptTouch(MotionEvent event) { return false; }
    @Override public boolean exitTool() { return false; }
}
