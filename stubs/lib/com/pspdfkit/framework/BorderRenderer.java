// Stand-in for the PDF SDK's annotation border painter (com.pspdfkit.framework.BorderRenderer): a closed path through
// the given corner points, filled, then stroked (dashed when the preset has a dash array).
package com.pspdfkit.framework;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.pspdfkit.ui.inspector.views.BorderStylePreset;

import java.util.ArrayList;
import java.util.List;

public class BorderRenderer {
    private final int borderColor;
    private final int fillColor;
    private final float borderWidth;
    private final float alpha;
    private final BorderStylePreset preset;
    private final List<PointF> points = new ArrayList<>();
    private final Path path = new Path();

    public BorderRenderer(int borderColor, int fillColor, float borderWidth, float alpha, BorderStylePreset preset) {
        this.borderColor = borderColor;
        this.fillColor = fillColor;
        this.borderWidth = borderWidth;
        this.alpha = alpha;
        this.preset = preset;
    }

    public void setPoints(List<PointF> corners) {
        points.clear();
        points.addAll(corners);
    }

    public void updatePath() {
        path.reset();
        for (int i = 0; i < points.size(); i++) {
            if (i == 0) path.moveTo(points.get(i).x, points.get(i).y);
            else path.lineTo(points.get(i).x, points.get(i).y);
        }
        path.close();
    }

    /** The width and dashes are in page units, scaled to the screen by the matrix and the given scale. */
    public void draw(Canvas canvas, Paint strokePaint, Paint fillPaint, Matrix pageToScreen, float scale) {
        fillPaint.setColor(fillColor);
        fillPaint.setAlpha((int) (Color.alpha(fillColor) * alpha));
        canvas.drawPath(path, fillPaint);
        if (!preset.hasBorder() || borderWidth <= 0) return;
        float screenScale = MatrixUtils.scaleValue(scale, pageToScreen);
        strokePaint.setColor(borderColor);
        strokePaint.setAlpha((int) (Color.alpha(borderColor) * alpha));
        strokePaint.setStrokeWidth(borderWidth * screenScale);
        List<Integer> dashes = preset.getDashArray();
        if (dashes != null && dashes.size() >= 2) {
            float[] intervals = new float[dashes.size() - dashes.size() % 2];
            for (int i = 0; i < intervals.length; i++) intervals[i] = dashes.get(i) * screenScale;
            strokePaint.setPathEffect(new DashPathEffect(intervals, 0));
        } else {
            strokePaint.setPathEffect(null);
        }
        canvas.drawPath(path, strokePaint);
    }
}
