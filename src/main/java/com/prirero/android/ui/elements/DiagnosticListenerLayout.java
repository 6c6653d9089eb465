package com.prirero.android.ui.elements;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The activity's root. It watches the touches that pass through it, without taking any, and tells
 * its listener when three fingers have been held down together for two seconds: the gesture that
 * asks for the diagnostics screen.
 */
public class DiagnosticListenerLayout extends FrameLayout {
    static final int FINGERS = 3;
    static final long HOLD_MS = 2000;

    public interface DiagnosticListener {
        void onDiagnosticRequested();
    }

    private DiagnosticListener listener;
    private final Runnable fire = () -> {
        if (listener != null) {
            listener.onDiagnosticRequested();
        }
    };

    public DiagnosticListenerLayout(Context context) {
        this(context, null);
    }

    public DiagnosticListenerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDiagnosticListener(DiagnosticListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (ev.getPointerCount() == FINGERS) {
                    postDelayed(fire, HOLD_MS);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(fire);
                break;
            default:
                break;
        }
        return false;
    }
}
