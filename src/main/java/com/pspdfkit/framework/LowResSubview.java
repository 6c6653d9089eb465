package com.pspdfkit.framework;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.Pair;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.framework.views.page.PageLayout.PageLayoutState;
import com.pspdfkit.framework.views.page.PageView;
import com.pspdfkit.utils.PdfLog;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.reactivestreams.Publisher;

/**
 * Component of a {@link PageView} that renders the page's bitmap at low resolution and draws it onto the page.
 */
public final class LowResSubview extends PageView.PageComponent {
    /**
     * Atomic so isBitmapReady() can read it without the lock.
     */
    @NonNull private final AtomicBoolean bitmapReady = new AtomicBoolean(false);

    @Nullable private Disposable renderSubscription;

    // Current low res bitmap.
    @Nullable private BitmapHolder currentBitmap;

    // Last low res bitmap that was available. This bitmap is used to display content on the screen until the
    // current low res bitmap is rendered.
    @Nullable private BitmapHolder previousBitmap;

    @NonNull private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    // The view coordinates for the view rect aligned to the bounding box of pageBounds
    private Rect viewRect;

    // The bounds of the PDF non-rotated page
    private RectF pageBounds;

    // Number of pixels for the render of the low res bitmap.
    private int lowResPixelCount;

    // Maximum bounds of the low-res bitmap, fitted to the aspect ratio of the page.
    private Rect scaledRect;

    // Area of the low-res bitmap that is drawn onto the page.
    @Nullable private Rect destRect;

    // Info about a given view and its visibility on the screen.
    private boolean visibleOnScreen;

    // Basic builder object used to create all render requests for this instance.
    private PageRenderOptions.Builder renderBuilder;

    // Flag to track if the low-res render dispatch was already posted on the main thread
    private boolean invalidatePosted = false;

    public LowResSubview(final @NonNull PageView pageView, final @NonNull PdfConfiguration configuration) {
        super(pageView);

        Integer fixedMobilePixelCount = configuration.getFixedLowResRenderPixelCount();
        // A configured fixed pixel count takes precedence over the device maximum.
        lowResPixelCount = fixedMobilePixelCount != null ? fixedMobilePixelCount : DeviceCapabilities.getMaxBitmapPixels(pageView.getContext().getApplicationContext());
    }

    @Override
    public synchronized void recycle() {
        super.recycle();

        // Allow the render dispatch to be posted again.
        invalidatePosted = false;

        // The subscription is disposed before the bitmaps are released, so a pending emission
        // cannot install a bitmap after recycling.
        FrameworkUtils.disposeAndRun(renderSubscription);
        renderSubscription = null;

        bitmapReady.set(false);

        if (currentBitmap != null) {
            currentBitmap.release();
            currentBitmap = null;
        }
        if (previousBitmap != null) {
            previousBitmap.release();
            previousBitmap = null;
        }
    }

    /**
     * Looks up the requested bitmap in the cache. If it is found, it is drawn at the requested size, otherwise
     * the page is rendered.
     */
    private Publisher<Pair<PageRenderOptions, Bitmap>> createRenderPublisher(final @NonNull PageRenderOptions presented) {
        // The Maybe completes empty when the cache returns null, and switchIfEmpty then renders
        // the page.
        return loadCachedMaybe(presented)
                .flatMapPublisher(bitmap -> scaleIfNeeded(presented, bitmap))
                .switchIfEmpty(loadBitmapSingle(presented).toFlowable());
    }

    @NonNull
    private Flowable<Pair<PageRenderOptions, Bitmap>> concatScaledRender(
            final @NonNull PageRenderOptions presented,
            final @NonNull Bitmap bitmap) {
        Single<Pair<PageRenderOptions, Bitmap>> visibleBitmap = Single.fromCallable(() -> drawIntoBitmap(presented, bitmap));
        Flowable<Pair<PageRenderOptions, Bitmap>> retVal = visibleBitmap.toFlowable();

        // A size mismatch first shows the stretched cached copy, then replaces it with an exact
        // render.
        if (bitmap.getWidth() != presented.width || bitmap.getHeight() != presented.height) {
            // The cached bitmap has another size, so also render the page at the requested size.
            Single<Pair<PageRenderOptions, Bitmap>> bitmapSingle = loadBitmapSingle(presented);
            return retVal.concatWith(bitmapSingle);
        }

        return retVal;
    }

    /**
     * Cancels any pending low res render and starts a new one.
     */
    public void renderLowRes() {
        final @Nullable PageLayoutState pageState = this.pageState;
        if (pageState == null) {
            // Rendering requires a bound page state and throws once the view is recycled.
            throw new IllegalStateException("Trying to render the LowResSubview bitmap while the State is not "
                    + "initialized, meaning that the view was never bound to the page, or already recycled.");
        }

        // Cancel potential already scheduled low-res rendering.
        FrameworkUtils.disposeAndRun(renderSubscription);

        // pageBounds and viewRect are recomputed from the current page size on every call.
        // This refresh must stay before any use of viewRect below.
        pageState.getPageSize().toRect(pageBounds).round(viewRect);

        Rect newRect = scaledRect;
        // Does the view fit into the low res bounds?
        if (viewRect.width() < newRect.width() && viewRect.height() < newRect.height()) {
            // Use the size of the view.
            destRect = new Rect(viewRect);
        } else {
            // Scale the view size down so that it fits into the low res bounds.
            float off, dest;
            float xFactor, yFactor;
            // Compares aspect ratios to pick the tighter axis. For example, a 3000x1000 view
            // against 2000x2000 bounds gives 3 >= 1, so the factor is 2000/3000 and the result is
            // 2000x666, centered at y = 667.
            if ((float) viewRect.width() / (float) viewRect.height() >= (float) newRect.width() / (float) newRect.height()) {
                // Width is the more binding factor.
                off = newRect.width();
                dest = viewRect.width();
            } else {
                // Height is the more binding factor.
                off = newRect.height();
                dest = viewRect.height();
            }
            xFactor = yFactor = off / dest;

            newRect = new Rect(newRect);

            // Center the scaled size inside the low res bounds.
            int width = (int) (viewRect.width() * xFactor);
            int height = (int) (viewRect.height() * yFactor);
            int x = (int) (newRect.left + ((newRect.width() - width) / 2.0f));
            int y = (int) (newRect.top + ((newRect.height() - height) / 2.0f));
            newRect.set(x, y, width + x, height + y);
            destRect = newRect;
        }
        // destRect serves as the source rectangle in draw(), and its size sets the pooled bitmap
        // size in buildRenderRequest, so it is moved back to the origin here.
        destRect.offsetTo(0, 0);

        // The bitmap on screen becomes the fallback. draw() shows previousBitmap while bitmapReady
        // is false, so the page does not go blank during the new render.
        synchronized (this) {
            if (currentBitmap != null) {
                previousBitmap = currentBitmap;
            }
        }
        bitmapReady.set(false);

        // The request is built on the computation thread. A cache hit is first drawn into the
        // request bitmap. onNext can therefore fire twice: once for the scaled cached copy and
        // once for the fresh render.
        renderSubscription = Single.fromCallable(createRenderTask(pageState, destRect))
                .subscribeOn(Schedulers.computation())
                .flatMapPublisher(this::createRenderPublisher)
                .subscribeWith(new DisposableSubscriber<Pair<PageRenderOptions, Bitmap>>() {
                    @Override
                    public void onNext(@NonNull Pair<PageRenderOptions, Bitmap> optionsBitmap) {
                        // This locks on the outer instance, the same monitor used by recycle() and
                        // draw(), so the bitmap fields are swapped as one step.
                        synchronized (LowResSubview.this) {
                            Bitmap lowResBitmap = optionsBitmap.second;
                            currentBitmap = new BitmapHolder(lowResBitmap);
                            bitmapReady.set(true);
                            // Pre-cache the low-res bitmap.
                            Modules.getCaches().getPageBitmapCache().put(optionsBitmap.first, currentBitmap);

                            // The old bitmap is released only after a replacement exists, never
                            // before.
                            if (previousBitmap != null) {
                                previousBitmap.release();
                                previousBitmap = null;
                            }

                            // Let the page view know once that a low res bitmap is available.
                            if (!invalidatePosted) {
                                invalidatePosted = true;
                                pageView.postOnAnimation(this::dispatchLowRes);
                            }
                            ViewCompat.postInvalidateOnAnimation(pageView);

                            if (Build.VERSION.SDK_INT == 19) {
                                ViewParent parent = pageView.getParent();
                                if (parent instanceof View) {
                                    // On API 19, ask the parent to perform an invalidate too.
                                    ViewCompat.postInvalidateOnAnimation((View) parent);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable t) {
                        // Failures are only logged. bitmapReady stays false, so draw() keeps
                        // showing previousBitmap if one exists.
                        PdfLog.e("PSPDFKit.PdfView", MessageBuilder.create("Failed to render low-res page image: ").append(t.getMessage()).toString());
                    }

                    @Override
                    public void onComplete() {
                    }

                    private void dispatchLowRes() {
                        pageView.dispatchRender(PageView.RenderQuality.LowRes);
                    }

                });
    }

    @Override
    public void setPageState(@NonNull PageLayoutState state) {
        super.setPageState(state);

        viewRect = new Rect();
        pageBounds = new RectF();

        state.getPageSize().toRect(pageBounds).round(viewRect);

        // Compute the width and height of the low res image based on the viewport size.
        int viewArea = viewRect.height() * viewRect.width();
        // An empty view gets an empty rect instead of dividing by a zero area.
        if (viewArea == 0) {
            scaledRect = new Rect();
        } else {
            // The width follows the view's aspect ratio so that width * height matches
            // lowResPixelCount. For example, a 500x1000 view with 1,000,000 pixels gives a width of
            // 707 and a height of 1,000,000 / 707 = 1414.
            int width = (int) Math.sqrt((double) lowResPixelCount * viewRect.width() / viewRect.height());
            int height = lowResPixelCount / width;
            scaledRect = new Rect(0, 0, width, height);
        }

        renderBuilder = new PageRenderOptions.Builder(state.getDocument(), state.getPageIndex())
                .renderConfiguration(state.getRenderConfiguration());
    }

    public boolean draw(Canvas canvas) {
        // State is only null if we haven't initialized the PageLayoutState or we've recycled the view.
        final @Nullable PageLayoutState pageState = this.pageState;
        if (pageState == null) {
            throw new IllegalStateException("Trying to draw the LowResSubview while the State is not initialized, "
                    + "meaning that the view was never bound to the page, or already recycled.");
        }

        Bitmap visibleBitmap = null;
        synchronized (this) {
            // A bitmap with zero height is treated as not ready, and the previous bitmap is used
            // instead.
            if (bitmapReady.get() && currentBitmap != null && currentBitmap.getBitmap().getHeight() > 0) {
                visibleBitmap = currentBitmap.getBitmap();
            } else if (previousBitmap != null) {
                visibleBitmap = previousBitmap.getBitmap();
            }
        }

        if (visibleBitmap != null) {
            // destRect is drawn onto the unzoomed page bounds, and the canvas scale applies the
            // zoom. Returns true only if something was drawn.
            float scale = pageState.getZoomScale();
            canvas.save();
            canvas.scale(scale, scale);
            canvas.drawBitmap(visibleBitmap, destRect, pageState.getPageSize().toRect(pageBounds), paint);
            canvas.restore();
            return true;
        }
        return false;
    }

    public void setVisibleOnScreen(boolean visibleOnScreen) {
        this.visibleOnScreen = visibleOnScreen;
    }

    private static Pair<PageRenderOptions, Bitmap> drawIntoBitmap(
            final @NonNull PageRenderOptions optionsBitmap,
            final @NonNull Bitmap bitmapRendered) {
        // The cached bitmap is stretched over the whole request bitmap while that bitmap's monitor
        // is held.
        BitmapHolder bitmapHolder = new BitmapHolder(optionsBitmap.bitmap, optionsBitmap.width, optionsBitmap.height);

        Bitmap targetBitmap = bitmapHolder.getBitmap();
        synchronized (targetBitmap) {
            new Canvas(targetBitmap).drawBitmap(bitmapRendered, null, new Rect(0, 0, targetBitmap.getWidth(), targetBitmap.getHeight()), null);
        }
        return new Pair<>(optionsBitmap, targetBitmap);
    }

    public boolean isBitmapReady() {
        return bitmapReady.get();
    }

    /**
     * Draws a cached bitmap at the requested size, and renders the page anew if the cached bitmap has
     * another size.
     *
     * @param optionsFullRes the render request.
     * @param bitmapFullRes the cached bitmap.
     * @return a publisher emitting the bitmaps to show.
     */
    private Publisher<Pair<PageRenderOptions, Bitmap>> scaleIfNeeded(
            final @NonNull PageRenderOptions optionsFullRes,
                    final @NonNull Bitmap bitmapFullRes) {
        return concatScaledRender(optionsFullRes, bitmapFullRes);
    }

    @NotNull
    private Callable<PageRenderOptions> createRenderTask(
            final @NonNull PageLayoutState pageState,
            final @NonNull Rect rect) {
        // The view is queried here, on the calling main thread, not inside the task.
        final int priority = pageView.getGlobalVisibleRect(new Rect()) ? 15 : 5;
        return () -> buildRenderRequest(rect, pageState, priority);
    }

    private PageRenderOptions buildRenderRequest(final @NonNull Rect rect, final @NonNull PageLayoutState pageState, final int priority) throws Exception {
        // Request width and height are taken from the bitmap the pool returned, not from rect.
        Bitmap page = Modules.getBitmapPool().acquire(rect.width(), rect.height());

        PageRenderOptions optionsBitmap = renderBuilder
                .priority(priority)
                .bitmap(page)
                .width(page.getWidth())
                .height(page.getHeight())
                .excludedAnnotations(pageState.getExcludedAnnotations())
                .excludedAnnotationTypes(pageState.getExcludedAnnotationTypes())
                .visibleOnScreen(visibleOnScreen)
                .build();
        return optionsBitmap;
    }

    private static Bitmap loadFromCache(PageRenderOptions optionsBitmap) throws Exception {
        return Modules.getCaches().getPageBitmapCache().get(optionsBitmap);
    }

    @NonNull
    private Maybe<Bitmap> loadCachedMaybe(
            final @NonNull PageRenderOptions optionsBitmap) {
        return Maybe.fromCallable(() -> loadFromCache(optionsBitmap));
    }

    @NonNull
    private Single<Pair<PageRenderOptions, Bitmap>> loadBitmapSingle(
            final @NonNull PageRenderOptions optionsBitmap) {
        return AnnotationTypeSets.renderPage(optionsBitmap)
                .flatMap(bitmap -> toPairSingle(optionsBitmap, bitmap));
    }

    private static SingleSource<Pair<PageRenderOptions, Bitmap>> toPairSingle(PageRenderOptions options, Bitmap bitmap) throws Exception {
        return Single.just(new Pair<>(options, bitmap));
    }
}
