package com.prirero.android.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Overlay for the camera preview: dims everything outside a centred frame and draws the frame's
 * border, so the user knows where to hold the code or face.
 */
public class CrosshairsView extends View {
    protected final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected boolean circle;
    private final Path path = new Path();

    public CrosshairsView(Context context) {
        this(context, null);
    }

    public CrosshairsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /** The frame in view coordinates: a centred square of two thirds of the smaller side. */
    protected Rect getFrame() {
        int side = Math.min(getWidth(), getHeight()) * 2 / 3;
        int left = (getWidth() - side) / 2, top = (getHeight() - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect frame = getFrame();
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (circle) {
            path.addOval(frame.left, frame.top, frame.right, frame.bottom, Path.Direction.CW);
        } else {
            path.addRect(frame.left, frame.top, frame.right, frame.bottom, Path.Direction.CW);
        }
        canvas.drawPath(path, dimPaint);
        if (circle) {
            canvas.drawOval(frame.left, frame.top, frame.right, frame.bottom, framePaint);
        } else {
            canvas.drawRect(frame, framePaint);
        }
    }
}
