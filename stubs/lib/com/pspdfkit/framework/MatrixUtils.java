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

    /** Maps the source point with the matrix into the destination point. */
    public static void transformPoint(PointF source, PointF destination, Matrix matrix) {
        float[] p = {source.x, source.y};
        matrix.mapPoints(p);
        destination.set(p[0], p[1]);
    }

    /** Maps each point of the list in place; a null matrix leaves them as they are. */
    public static void transformPoints(java.util.List<PointF> points, Matrix matrix) {
        if (matrix == null) return;
        for (PointF point : points) mapPoint(point, matrix);
    }

    /** Maps the rectangle in place with the inverse of the matrix. */
    public static void mapRectInverse(RectF rect, Matrix matrix) {
        Matrix inverse = new Matrix();
        if (matrix.invert(inverse)) inverse.mapRect(rect);
    }

    /** Maps a view point in place to PDF coordinates with the inverse of the PDF-to-view matrix. */
    public static void convertViewPointToPdf(PointF point, Matrix pdfToView) {
        Matrix inverse = new Matrix();
        if (pdfToView.invert(inverse)) mapPoint(point, inverse);
    }

    public static void convertViewToPdf(PointF point, Matrix pdfToView) { convertViewPointToPdf(point, pdfToView); }

    public static void mapPointInverse(PointF point, Matrix matrix) { convertViewPointToPdf(point, matrix); }

    /** A length in view pixels as PDF points. */
    public static float convertViewSizeToPdf(float size, Matrix pdfToView) { return size / scaleValue(1f, pdfToView); }

    /** The value scaled by the matrix's horizontal scale (a page length in screen pixels). */
    public static float scaleValue(float value, Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return value * values[Matrix.MSCALE_X];
    }

    public static void unmapPoint(PointF point, Matrix matrix) { convertViewPointToPdf(point, matrix); }

    public static void unmapRect(RectF rect, Matrix matrix) { mapRectInverse(rect, matrix); }

    public static float scaleLength(float length, Matrix matrix) { return scaleValue(length, matrix); }

    public static void mapRect(RectF rect, Matrix matrix) { matrix.mapRect(rect); }

    public static void mapRect(RectF source, RectF destination, Matrix matrix) { matrix.mapRect(destination, source); }

    public static void mapRectInto(RectF source, RectF destination, Matrix matrix) { mapRect(source, destination, matrix); }

    public static void mapPointInPlace(PointF point, Matrix matrix) { mapPoint(point, matrix); }

    public static void mapRectInPlace(RectF rect, Matrix matrix) { mapRect(rect, matrix); }

    public static float scaleDistance(float length, Matrix matrix) { return scaleValue(length, matrix); }
}
