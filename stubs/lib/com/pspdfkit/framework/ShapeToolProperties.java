// Stand-in for the PDF SDK's internal polygon being drawn (com.pspdfkit.framework.ShapeToolProperties): its style and
// the points touched so far.
package com.pspdfkit.framework;

import android.graphics.Matrix;
import android.graphics.PointF;

import com.pspdfkit.ui.inspector.views.BorderStylePreset;

import java.util.ArrayList;
import java.util.List;

public class ShapeToolProperties extends ShapeDrawable2 {
    private final List<PointF> points = new ArrayList<>();

    public ShapeToolProperties(int color, int fillColor, float thickness, float alpha, BorderStylePreset borderStyle) {
        super(color, fillColor, thickness, alpha, borderStyle);
    }

    @Override protected boolean hasEnoughPoints() { return points.size() > 2; }

    @Override public void addOrUpdatePoint(PointF point, Matrix scaleAndScroll, float scale) { points.add(new PointF(point.x, point.y)); }

    @Override public void clear() { points.clear(); }
}
