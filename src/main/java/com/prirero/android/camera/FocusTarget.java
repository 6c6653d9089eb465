package com.prirero.android.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;

/**
 * The square drawn where the user tapped to focus. It is also the camera's auto focus callback: it
 * turns green when focus succeeds, red when it fails, then fades out.
 */
public class FocusTarget extends View implements Camera.AutoFocusCallback {

    private static final int SIZE_DP = 72;
    private static final long FADE_DURATION = 600;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private FocusTarget(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = paint.getStrokeWidth();
        canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, paint);
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        paint.setColor(success ? Color.GREEN : Color.RED);
        invalidate();
        animate().alpha(0f).setStartDelay(FADE_DURATION).setDuration(FADE_DURATION);
    }

    /**
     * Builds a target centred on the tapped point and zooms it in.
     */
    public static class Animator {
        private final Context context;
        private final Point focus;

        public Animator(Context context, Point focus) {
            this.context = context;
            this.focus = focus;
        }

        public FocusTarget animate() {
            FocusTarget target = new FocusTarget(context);
            int size = (int) (SIZE_DP * context.getResources().getDisplayMetrics().density);
            target.setLayoutParams(new ViewGroup.LayoutParams(size, size));
            target.setX(focus.x - size / 2f);
            target.setY(focus.y - size / 2f);
            target.setScaleX(1.5f);
            target.setScaleY(1.5f);
            target.animate().scaleX(1f).scaleY(1f).setDuration(FADE_DURATION / 2);
            return target;
        }
    }
}
