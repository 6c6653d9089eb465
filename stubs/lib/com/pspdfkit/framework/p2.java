// Stand-in for the PDF SDK's internal stamp drawing helpers (com.pspdfkit.framework.p2, its obfuscated name kept):
// the stamp's colour and title, the accepted/rejected marks, rounded outlines and text fitting.
package com.pspdfkit.framework;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.pspdfkit.annotations.StampAnnotation;

public final class p2 {
    private p2() {}

    /** The stamp's colour; a stamp without one is drawn in dark blue. */
    public static int a(StampAnnotation stamp) {
        return stamp.getColor() != 0 ? stamp.getColor() : Color.rgb(0x1A, 0x3A, 0x8C);
    }

    /** The text a stamp shows: its title, else its type's name. */
    public static String b(StampAnnotation stamp) {
        if (stamp.getTitle() != null) return stamp.getTitle();
        return stamp.getStampType() != null ? stamp.getStampType().getName() : "";
    }

    /** A check mark in a 100x100 space with an upward y-axis. */
    public static Path a() {
        Path path = new Path();
        path.moveTo(10, 50);
        path.lineTo(25, 65);
        path.lineTo(40, 35);
        path.lineTo(90, 85);
        path.lineTo(95, 75);
        path.lineTo(40, 15);
        path.close();
        return path;
    }

    /** A cross in a 100x100 space with an upward y-axis. */
    public static Path b() {
        Path path = new Path();
        path.moveTo(15, 25);
        path.lineTo(40, 50);
        path.lineTo(15, 75);
        path.lineTo(25, 85);
        path.lineTo(50, 60);
        path.lineTo(75, 85);
        path.lineTo(85, 75);
        path.lineTo(60, 50);
        path.lineTo(85, 25);
        path.lineTo(75, 15);
        path.lineTo(50, 40);
        path.lineTo(25, 15);
        path.close();
        return path;
    }

    /** A rounded outline of the bounds, as a ring of the stroke width (a filled shape when it is 0). */
    public static Path a(RectF bounds, float radiusX, float radiusY, float strokeWidth) {
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRoundRect(bounds, radiusX, radiusY, Path.Direction.CW);
        if (strokeWidth > 0) {
            RectF inner = new RectF(bounds);
            inner.inset(strokeWidth, strokeWidth);
            if (inner.width() > 0 && inner.height() > 0) {
                path.addRoundRect(inner, Math.max(0, radiusX - strokeWidth), Math.max(0, radiusY - strokeWidth), Path.Direction.CW);
            }
        }
        return path;
    }

    /** The largest text size (at most the height, from 1sp up) at which the text fits the width. */
    public static float a(String text, Paint paint, float maxWidth, float maxHeight, DisplayMetrics metrics) {
        float size = maxHeight;
        float min = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, metrics);
        Paint probe = new Paint(paint);
        probe.setTextSize(size);
        while (size > min && probe.measureText(text) > maxWidth) {
            size *= 0.9f;
            probe.setTextSize(size);
        }
        return Math.max(size, min);
    }

    /** Shrinks the bounds to the text's measured box, centred in them, so it can be drawn from left/bottom. */
    public static void a(String text, RectF bounds, Paint paint) {
        Rect textBounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), textBounds);
        float width = paint.measureText(text);
        float height = textBounds.height();
        float left = bounds.centerX() - width / 2;
        float bottom = bounds.centerY() + height / 2;
        bounds.set(left, bottom - height, left + width, bottom);
    }
}
