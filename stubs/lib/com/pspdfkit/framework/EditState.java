// Stand-in for the PDF SDK's internal drawable shape in progress (com.pspdfkit.framework.EditState): its render
// status and how it draws itself.
package com.pspdfkit.framework;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public interface EditState {
    enum EditStatus { IN_PROGRESS, DONE, RENDERED }

    EditStatus getStatus();

    void setStatus(EditStatus status);

    void draw(Canvas canvas, Paint paint, Paint shadowPaint, Matrix pdfToViewMatrix, float scale);
}
