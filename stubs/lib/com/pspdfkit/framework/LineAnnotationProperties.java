// Stand-in for the PDF SDK's internal line being drawn (com.pspdfkit.framework.LineAnnotationProperties): its style,
// line ends and two points.
package com.pspdfkit.framework;

import android.graphics.Matrix;
import android.graphics.PointF;

import androidx.core.util.Pair;

import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;

public class LineAnnotationProperties extends AnnotationDrawable {
    private final Pair<LineEndType, LineEndType> lineEnds;
    private PointF start;
    private PointF end;

    public LineAnnotationProperties(int color, int fillColor, float thickness, float alpha, BorderStylePreset borderStyle,
                                    Pair<LineEndType, LineEndType> lineEnds) {
        super(color, fillColor, thickness, alpha, borderStyle);
        this.lineEnds = lineEnds;
    }

    public Pair<LineEndType, LineEndType> getLineEnds() { return lineEnds; }

    @Override protected boolean hasEnoughPoints() { return start != null && end != null; }

    /** The first point starts the line; every later one moves its end. */
    @Override public void addOrUpdatePoint(PointF point, Matrix scaleAndScroll, float scale) {
        if (start == null) start = new PointF(point.x, point.y);
        else end = new PointF(point.x, point.y);
    }
}
