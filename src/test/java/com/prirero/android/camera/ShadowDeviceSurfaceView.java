/*
 * Gives each SurfaceView one DeviceHolder. Once the view is attached and first laid out with a
 * nonzero size, the holder gets a new Surface and a frame of that size, then notifies its
 * callbacks of creation and of the size. The layout listener removes itself after firing, so this
 * happens once per attach.
 */
package com.prirero.android.camera;

import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewTreeObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Robolectric's surface view, given a surface as a device's compositor gives it: on the first layout
 * with a size, its holder's callbacks hear surfaceCreated and surfaceChanged with that size.
 */
@Implements(SurfaceView.class)
public class ShadowDeviceSurfaceView extends ShadowSurfaceView {
    @RealObject
    private SurfaceView view;
    /**
     * The same holder is returned from every getHolder call, so callbacks the app registers are
     * the ones notified later.
     */
    private final DeviceHolder holder = new DeviceHolder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Implementation
    @Override
    protected void onAttachedToWindow() {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Layouts with zero width or height are ignored and the listener stays registered
                // until a sized layout arrives.
                if (view.getWidth() == 0 || view.getHeight() == 0) return;
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The surface and frame are set before any callback runs, so surfaceCreated can
                // already read them.
                holder.surface = new Surface(new SurfaceTexture(false));
                holder.frame.set(0, 0, view.getWidth(), view.getHeight());
                for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
                holder.emitSurfaceChanged(PixelFormat.OPAQUE, view.getWidth(), view.getHeight());
            }
        });
    }

    /**
     * The surface stays null until the first sized layout; the frame then spans the view, e.g. a
     * 1080x1920 view gives Rect(0, 0, 1080, 1920).
     */
    private static class DeviceHolder extends FakeSurfaceHolder {
        private Surface surface;
        private final Rect frame = new Rect();

        @Override
        public Surface getSurface() {
            return surface;
        }

        @Override
        public Rect getSurfaceFrame() {
            return frame;
        }
    }
}
