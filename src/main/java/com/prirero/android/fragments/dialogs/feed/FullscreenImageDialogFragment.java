/*
 * Hands a bitmap to a full-screen, title-less dialog that sets it on the layout's image preview.
 * TouchImageView does the zooming: a ScaleGestureDetector and a GestureDetector both receive every
 * touch and change one Matrix, and after each scale or pan apply centres or clamps the picture so
 * it keeps covering the view. zoom is the scale relative to the fitted picture; fit resets it, and
 * fit runs whenever the view changes size, gets a new bitmap or is double-tapped.
 */
package com.prirero.android.fragments.dialogs.feed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;

import com.prirero.android.databinding.FragmentImageFullscreenBinding;

/**
 * Shows one picture over the whole screen; it can be pinched to zoom and dragged while zoomed.
 */
public class FullscreenImageDialogFragment extends DialogFragment {
    /** Held by the fragment, not its arguments: a full-size picture is too big for a saved state. */
    private Bitmap bitmap;

    public static FullscreenImageDialogFragment newInstance(Bitmap bitmap) {
        FullscreenImageDialogFragment fragment = new FullscreenImageDialogFragment();
        fragment.bitmap = bitmap;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A black, title-less, full-screen theme, so the picture gets the whole display.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // Kept with its picture when the activity is recreated.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentImageFullscreenBinding binding = FragmentImageFullscreenBinding.inflate(inflater, container, false);
        // A null bitmap leaves the preview empty.
        binding.imagePreview.setImageBitmap(bitmap);
        return binding.getRoot();
    }

    /**
     * An image fitted to the view that zooms between 1x and 4x with two fingers, pans while
     * zoomed, and goes back to fitted on a double tap.
     */
    public static class TouchImageView extends AppCompatImageView {
        /**
         * The largest zoom, as a multiple of the fitted size.
         */
        static final float MAX_ZOOM = 4f;

        /**
         * The only transform of the picture; scaling, panning, fitting and clamping all edit it in
         * place.
         */
        private final Matrix matrix = new Matrix();
        /**
         * 1 means fitted; onScale keeps it between 1 and MAX_ZOOM.
         */
        private float zoom = 1f;
        private final ScaleGestureDetector scaleDetector;
        private final GestureDetector gestureDetector;

        public TouchImageView(Context context) {
            this(context, null);
        }

        public TouchImageView(Context context, AttributeSet attrs) {
            super(context, attrs);
            // With the MATRIX scale type the view draws through setImageMatrix, which every change
            // below relies on.
            setScaleType(ScaleType.MATRIX);
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // Clamps each step so zoom stays within 1 to MAX_ZOOM: at zoom 3 a pinch
                    // factor of 2 is cut to 4/3, landing on 4, and at zoom 1 a factor of 0.5 is
                    // raised to 1, so the picture never shrinks below fitted.
                    float factor = Math.max(1f / zoom, Math.min(MAX_ZOOM / zoom, detector.getScaleFactor()));
                    zoom *= factor;
                    // Scales about the midpoint of the fingers, so the spot under them stays put
                    // until apply clamps it.
                    matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    apply();
                    return true;
                }
            });
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                    if (zoom > 1f) {
                        // The scroll distances point against the finger's movement, so they are
                        // negated to drag the picture with the finger; at fitted size drags do
                        // nothing.
                        matrix.postTranslate(-dx, -dy);
                        apply();
                    }
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    fit();
                    return true;
                }
            });
        }

        public float getZoom() {
            return zoom;
        }

        /** Fits the picture into the view, centred. */
        void fit() {
            // Drops all zoom and pan before fitting again.
            zoom = 1f;
            matrix.reset();
            // Without a drawable or before layout, when a side is 0, the matrix stays the
            // identity; onSizeChanged calls fit again once the view has a size.
            if (getDrawable() != null && getWidth() > 0 && getHeight() > 0) {
                RectF src = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
                // CENTER keeps the aspect ratio, fits the whole picture and centres it: a
                // 2000x1000 picture in a 1000x1000 view becomes 1000x500 with 250 free above and
                // below.
                matrix.setRectToRect(src, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
            }
            setImageMatrix(matrix);
        }

        /** Keeps the zoomed picture covering the view: no empty edge can be dragged in. */
        private void apply() {
            if (getDrawable() != null) {
                RectF r = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
                // r becomes the picture's on-screen bounds under the current matrix.
                matrix.mapRect(r);
                // A side no larger than the view is centred; a larger one is pushed back until no
                // gap shows. With view width 1000, a picture spanning 100 to 2100 moves by min(0,
                // -100) = -100 to 0..2000, and one spanning -1500 to 500 moves by max(0, 1000 -
                // 500) = 500 to -1000..1000.
                float dx = r.width() <= getWidth() ? (getWidth() - r.width()) / 2 - r.left
                        : Math.min(0, -r.left) + Math.max(0, getWidth() - r.right);
                float dy = r.height() <= getHeight() ? (getHeight() - r.height()) / 2 - r.top
                        : Math.min(0, -r.top) + Math.max(0, getHeight() - r.bottom);
                matrix.postTranslate(dx, dy);
            }
            setImageMatrix(matrix);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Any size change refits the picture, which also resets zoom and pan.
            fit();
        }

        @Override
        public void setImageBitmap(Bitmap bm) {
            super.setImageBitmap(bm);
            // A new picture always starts fitted.
            fit();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Both detectors see every event, and consuming every touch keeps the rest of each
            // gesture coming to this view.
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            return true;
        }
    }
}
