/*
 * Renders a list of EditState drawables into an offscreen bitmap that covers the given bounds,
 * downsampled by a power of two when the area is too large. render returns a Completable; each
 * subscription cancels any pending render. The drawing then runs on the scheduler after an
 * optional delay, and the result is delivered on the main thread. On success, the bitmap and
 * bounds are stored, and drawables in status DONE become RENDERED. If a render is disposed before
 * finishing, every drawable that is not RENDERED is reset to DONE. The bitmap is reused when its
 * size matches and is guarded by this object's lock.
 */
package com.pspdfkit.framework;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public final class ShapeBitmapRenderer implements PdfViewportSource {

    // Rendering requirements.
    @NonNull private final RenderScheduler scheduler;

    // Output parameters.
    @NonNull private final Matrix matrix = new Matrix();
    /**
     * Cleared by cancel() and whenever a new render starts; set only in onRenderComplete on the
     * main thread.
     */
    private boolean bitmapReady = false;
    @Nullable private Bitmap bitmap = null;
    @NonNull private Rect bitmapBounds = new Rect();

    // Drawing instruments.
    @NonNull private final Canvas canvas = new Canvas();
    /**
     * The constructor copies both paints, so later changes to the caller's Paint objects do not
     * affect rendering.
     */
    @NonNull private final Paint paint;
    @Nullable private final Paint shadowPaint;
    @Nullable private Disposable renderDisposable;

    public ShapeBitmapRenderer(@NonNull final Paint paint, @Nullable final Paint shadowPaint) {
        this.paint = new Paint(paint);
        this.shadowPaint = shadowPaint != null ? new Paint(shadowPaint) : null;
        this.scheduler = Modules.getSchedulerFactory().createScheduler("pspdfkit-shape-render", 1);
    }

    @Override
    protected void finalize() throws Throwable {
        // The scheduler belongs to this renderer alone and is shut down only when the object is
        // finalized, not in recycle().
        scheduler.shutdown();
        super.finalize();
    }

    @Override
    public void recycle() {
        // A pending render is cancelled first; the lock matches the one the render callable holds
        // while it reads, recycles or replaces the bitmap.
        cancel();

        synchronized (this) {
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
        }
    }

    public boolean isBitmapReady() {
        // Being ready needs a finished render and a bitmap that is still present and not recycled,
        // so recycle() makes this false.
        return bitmapReady && bitmap != null && !bitmap.isRecycled();
    }

    @MainThread
    public
    @NonNull
    Completable render(@NonNull final Rect bounds,
                       @NonNull final List<? extends EditState> annotationDrawables,
                       @NonNull final Matrix matrix,
                       final float scaleFactor,
                       long updateDelayMsec) {
        // Nothing starts until subscription, and each subscription cancels whatever render came
        // before.
        return Completable.create(emitter -> startRender(bounds, annotationDrawables, matrix, scaleFactor, updateDelayMsec, emitter));
    }

    private void startRender(final Rect bounds, final List<? extends EditState> annotationDrawables, final Matrix matrix, final float scaleFactor, long updateDelayMsec, final CompletableEmitter emitter) throws Exception {
        // cancel() disposes the previous chain, and its doOnDispose resets those drawables to DONE
        // before the new render is set up.
        cancel();
        renderDisposable = createRenderSingle(bounds, annotationDrawables, matrix, scaleFactor, updateDelayMsec).subscribeWith(new DisposableBitmapObserver() {
            @Override
            public void onSuccess(
                    Object o) {
                //noinspection UnusedAssignment
                renderDisposable = null;
                // Completes only if neither this observer nor the subscriber has been disposed.
                // When createRenderSingle returns Single.never(), this point is never reached and
                // the Completable never completes.
                if (!this.isDisposed() && !emitter.isDisposed()) {
                    emitter.onComplete();
                }
            }
        });
    }

    private void onRenderComplete(final List annotationDrawables, final Rect bounds, final Bitmap result) throws Exception {
        //noinspection unchecked
        for (final EditState annotationDrawable : (List<EditState>) annotationDrawables) {
            // Only DONE drawables were drawn and become RENDERED; IN_PROGRESS ones were skipped
            // and keep their status.
            if (annotationDrawable.getStatus() == EditState.EditStatus.DONE) {
                annotationDrawable.setStatus(EditState.EditStatus.RENDERED);
            }
        }
        // Runs on the main thread because of observeOn, so these fields are written there while
        // the callable only reads the bitmap under the lock.
        bitmap = result;
        bitmapBounds = bounds;
        bitmapReady = true;
    }

    private static void resetStates(final List list) throws Exception {
        //noinspection unchecked
        for (final EditState annotationDrawable : (List<EditState>) list) {
            // On disposal, every status other than RENDERED, IN_PROGRESS included, becomes DONE.
            if (annotationDrawable.getStatus() != EditState.EditStatus.RENDERED) {
                annotationDrawable.setStatus(EditState.EditStatus.DONE);
            }
        }
    }

    @Nullable
    public Bitmap getBitmap() {
        return bitmap;
    }

    @NonNull
    public Rect getBounds() {
        return bitmapBounds;
    }

    /**
     * Returns the sample size to use when creating the Bitmap.
     */
    private int computeSampleSize(@NonNull final Rect bounds) {
        // Worked example, taking 2048 as the limit for both sides: bounds 5000×1000 give
        // ceil(2.44)=3 and ceil(0.49)=1, so the target is 3. highestOneBit(3) is 2, which is not
        // 3, so the sample size becomes 4.
        int maxRenderWidth = UiUtils.getMaxRenderDimension(bounds.width(), -1, null);
        int maxRenderHeight = UiUtils.getMaxRenderSize(bounds.height(), -1, null);

        int targetSampleSize = (int) Math.max(
                Math.ceil((float) bounds.width() / maxRenderWidth),
                Math.ceil((float) bounds.height() / maxRenderHeight));

        // This ensures sampleSize is a power of 2 by rounding up to the next power of two.
        int sampleSize = Integer.highestOneBit(targetSampleSize);
        if (sampleSize != targetSampleSize) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    public void cancel() {
        // Clearing the flag here means that after any cancel, isBitmapReady stays false until the
        // next successful render.
        bitmapReady = false;
        FrameworkUtils.disposeAndRun(renderDisposable);
        //noinspection UnusedAssignment
        renderDisposable = null;
    }

    @NonNull
    private Single<Bitmap> createRenderSingle(@NonNull final Rect bounds,
                                              @NonNull final List<? extends EditState> annotationDrawables,
                                              @NonNull final Matrix matrix,
                                              final float scaleFactor,
                                              long updateDelayMsec) {
        // With no drawables or empty bounds, only the bounds are recorded, and the returned Single
        // never emits; the old bitmap is left untouched.
        if (annotationDrawables.size() == 0 || bounds.isEmpty()) {
            this.bitmapBounds = new Rect(bounds);
            return Single.never();
        }
        this.bitmapReady = false;

        // The callable and callbacks use these copies, so the caller can change its Rect or list
        // after render() without affecting this render.
        final Rect bounds2 = new Rect(bounds);
        final List drawables = new ArrayList(annotationDrawables);
        // The shared matrix field is overwritten on the caller's thread and read later by the
        // background draw.
        this.matrix.set(matrix);

        // The chain below delays subscription by updateDelayMsec, computes on the scheduler, and
        // handles the result on the main thread. A dispose at any stage runs resetStates.
        return Single.fromCallable(new Callable<Bitmap>() {
            @Override
            public Bitmap call() {
                Bitmap bitmap;
                // We need a bitmap size that fits in memory with all other stuff going on,
                // so if the snippet is too big, we use a sample size.
                final int sampleSize = computeSampleSize(bounds2);
                // bitmap_size = 4 * (w / s) * (h / s);
                final int width = bounds2.width() / sampleSize;
                final int height = bounds2.height() / sampleSize;
                synchronized (ShapeBitmapRenderer.this) {
                    bitmap = ShapeBitmapRenderer.this.bitmap;
                // The bitmap is kept only when its dimensions match exactly; otherwise the old one
                // is recycled and a new ARGB_8888 bitmap is bound to the canvas.
                if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
                    if (bitmap != null) {
                        // The previous bitmap has the wrong size.
                        bitmap.recycle();
                    }
                    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    canvas.setBitmap(bitmap);
                    canvas.setMatrix(null);
                } else {
                    // A reused bitmap is cleared to fully transparent so that shapes from the
                    // previous render don't remain.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    canvas.setMatrix(null);
                }
                // save/restore undoes the scale and translate; setMatrix(null) above also resets
                // any leftover transform.
                canvas.save();
                // Scale down to the canvas, if necessary
                if (sampleSize != 1) {
                    // Scale is applied before translate, so a point x maps to (x - left) / s. With
                    // left=100 and s=2, x=300 lands at 100.
                    canvas.scale(1.0f / sampleSize, 1.0f / sampleSize);
                }
                // Translate into the bitmap coordinates
                canvas.translate(-bounds2.left, -bounds2.top);
                // Draw into final output bitmap
                //noinspection unchecked
                for (final EditState annotationDrawable : (List<EditState>) drawables) {
                    // IN_PROGRESS drawables, such as a shape still being drawn by its tool, are
                    // left out of the cached bitmap.
                    if (annotationDrawable.getStatus() != EditState.EditStatus.IN_PROGRESS) {
                        annotationDrawable.draw(canvas, paint, shadowPaint, ShapeBitmapRenderer.this.matrix, scaleFactor);
                    }
                }
                canvas.restore();
                return bitmap;
                }
            }
        })
                .subscribeOn(scheduler.getScheduler(5))
                .delaySubscription(updateDelayMsec, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(bitmap -> onRenderComplete(drawables, bounds2, bitmap))
                .doOnDispose(() -> resetStates(drawables));
    }

}
