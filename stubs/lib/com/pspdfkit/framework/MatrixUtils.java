// Stand-in for the PDF SDK's internal matrix helpers (com.pspdfkit.framework.MatrixUtils): the ones called.
package com.pspdfkit.framework;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

public final class MatrixUtils {
    private MatrixUtils() {}

    /** Maps the point in place with the matrix. */
    public static void mapPoint(PointF point, Matrix matrix) {
        float[] p = {point.x, point.y};
        matrix.mapPoints(p);
        point.set(p[0], p[1]);
    }

    /** Maps the rectangle in place with the inverse of the matrix. */
    public static void mapRectInverse(RectF rect, Matrix matrix) {
        Matrix inverse = new Matrix();
        if (matrix.invert(inverse)) inverse.mapRect(rect);
    }
}
