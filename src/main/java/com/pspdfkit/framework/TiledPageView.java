package com.pspdfkit.framework;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.framework.views.page.PageView;
import com.pspdfkit.utils.PdfLog;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * This is a special {@link com.pspdfkit.framework.views.page.PageView.PageComponent} that handles tiled rendering.
 * In order to optimize memory consumption tiles are created and rendered asynchronously.
 */
public final class TiledPageView extends PageView.PageComponent implements PdfViewportSource {

    /**
     * Paint for tile drawing.
     */
    @NonNull
    private final Paint tilePaint = new Paint();

    /**
     * Current visible rect for the tiles. All tiles intersecting with this rect are rendered/shown.
     */
    @NonNull
    private final Rect visibleRect = new Rect();

    /**
     * Zoom scale the current tile set was laid out at; 0 means there is no current tile set.
     */
    private float lastScale = 0;
    /**
     * Zoom scale of cachedTiles; 0 means nothing is cached.
     */
    private float cachedScale = 0;

    /**
     * Pooling object for rectangles that are used by tiles.
     */
    private ObjectPool<Rect> rectPool = new ObjectPool<>(Rect::new, 500);

    /**
     * Task scheduling
     */
    @NonNull
    private final RenderScheduler taskExecutor = Modules.getSchedulers().createScheduler("tile-coordinator", 1);

    /**
     * Current tiles.
     */
    @NonNull
    private final List<TileTask> tiles = new ArrayList<>(9);

    /**
     * The last fully rendered tile set, drawn scaled while a newer set is still rendering.
     */
    @NonNull
    private final List<TileTask> cachedTiles = new ArrayList<>(9);

    /**
     * Rects of the current tile grid.
     */
    @NonNull
    private final List<Rect> tileRects = new ArrayList<>(18);

    /**
     * Subscription for the tile rendering task.
     */
    @Nullable
    private Disposable renderSubscription;

    private final int tileWidth;
    private final int tileHeight;

    /**
     * Whether the tiles should be rendered in high quality.
     */
    private boolean highQuality;

    public TiledPageView(@NonNull PageView pageView, @NonNull DisplayMetrics metrics) {
        super(pageView);

        visibleRect.set(pageView.getLocalVisibleRect());
        // Tiles are half the display in each dimension, e.g. 1080x1920 gives 540x960 tiles.
        tileWidth = metrics.widthPixels / 2;
        tileHeight = metrics.heightPixels / 2;

        // Every bitmap the pool hands out then matches one tile.
        Modules.getBitmapPool().setBitmapSize(tileWidth, tileHeight);
    }

    public boolean drawTiles(Canvas canvas) {
        // Don't draw tiles if parent is in invalidated state
        if (pageState == null) {
            throw new IllegalStateException(
                    "Trying to draw the TileSubview while the State is not initialized, meaning that the view was never bound to the page, or already recycled.");
        }
        // Don't render tiles when page is not longer visible
        if (pageView.isPageVisible()) {

            // The cached set is drawn beneath the current set until it is recycled, which happens
            // once every tile of the current set has rendered.
            if (!cachedTiles.isEmpty() && cachedScale != 0) {
                // Stretches tiles to the live zoom, e.g. zoom 3 over cached scale 2 draws at 1.5.
                float scale = pageState.getZoomScale() / cachedScale;
                canvas.save();
                canvas.scale(scale, scale);
                // Draw tiles over the page
                for (TileTask tile : cachedTiles) {
                    if (tile.rendered) {
                        canvas.drawBitmap(tile.bitmap, tile.bounds.left, tile.bounds.top, tilePaint);
                    }
                }
                canvas.restore();
                if (tiles.isEmpty() || lastScale == 0) {
                    return true;
                }
            }

            // Draw the current tile set, over the cached set if there is one
            if (!tiles.isEmpty() && lastScale != 0) {
                float scale = pageState.getZoomScale() / lastScale;
                canvas.save();
                canvas.scale(scale, scale);
                // Draw tiles over the page
                for (TileTask tile : tiles) {
                    if (tile.rendered) {
                        canvas.drawBitmap(tile.bitmap, tile.bounds.left, tile.bounds.top, tilePaint);
                    }
                }
                canvas.restore();
                return true;
            }
        }
        // False when the page is hidden or no tile set with a known scale exists.
        return false;

    }

    @Override
    protected void finalize() throws Throwable {
        // Each instance creates its own tile-coordinator scheduler, which is stopped here.
        taskExecutor.shutdown();
        super.finalize();
    }

    @Override
    public void recycle() {
        super.recycle();

        // Cleanup
        FrameworkUtils.disposeAndRun(renderSubscription);
        renderSubscription = null;
        clearTiles();
    }

    /**
     * Clears all tiles from the tiles set and return their bitmaps back to bitmap pool.
     */
    private void clearTiles() {

        recycleCachedTiles();

        boolean cleared = !tiles.isEmpty();

        for (TileTask tile : tiles) {
            tile.release();
        }
        tiles.clear();

        // With lastScale at 0, drawTiles skips the set and updateTiles will not treat the next
        // zoom as a scale change.
        lastScale = 0;


        // Let the decor know it needs to redraw the page
        if (cleared) {
            ViewCompat.postInvalidateOnAnimation(pageView);
        }

    }

    /**
     * Schedules the new render request. This overwrites any previously set request.
     */
    private void scheduleRender() {
        if (pageState == null) {
            return;
        }

        // A complete set moves into the cache instead of being released; its bitmaps are now owned
        // by cachedTiles.
        if (allTilesRendered()) {
            recycleCachedTiles();
            cachedTiles.addAll(tiles);
            cachedScale = lastScale;
        } else {
            // An incomplete set is dropped and its bitmaps go back to the pool.
            for (TileTask tile : tiles) {
                tile.release();
            }
        }

        tiles.clear();
        final PageLayout.PageLayoutState state = pageState;

        // Set before computing, because TileTask.start sizes the page with lastScale.
        lastScale = pageState.getZoomScale();

        // Schedule the provided request
        FrameworkUtils.disposeAndRun(renderSubscription);
        // Only the latest request applies its tiles. Grid computation and applying the result run
        // together on the main thread.
        renderSubscription = Single.fromCallable(() -> computeTiles(state))
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(this::applyTiles, throwable -> PdfLog.e("PSPDFKit.PdfView",
                        "Failed when trying to compute tiles, reason: " + throwable.getMessage()));
    }

    private void recycleCachedTiles() {
        for (TileTask tile : cachedTiles) {
            tile.release();
        }
        cachedTiles.clear();
        cachedScale = 0;
    }

    public void onViewportChanged() {
        if (pageView.isPageVisible()) {
            visibleRect.set(pageView.getLocalVisibleRect());
            scheduleRender();
        }
    }

    /**
     * Updates all tiles within the current visible rectangle.
     *
     * @param renderMissing if set to true then the tiles are rendered again when the scale changed.
     */
    public void updateTiles(boolean renderMissing) {
        // Don't update tiles if parent is in invalidated state
        if (pageState == null) {
            throw new IllegalStateException(
                    "Trying to update the TileSubview while the State is not initialized, meaning that the view was never bound to the page, or already recycled.");
        }
        boolean visibleToUser = pageView.getParentView().isPageVisibleToUser();

        visibleRect.set(pageView.getLocalVisibleRect());

        // Tiles exist only above zoom 1.1, or between 0.9 and 1.1 when the parent is not zoomed.
        boolean largeScaleFactor = pageState.getZoomScale() > 0.9f;
        boolean veryLargeScaleFactor = pageState.getZoomScale() > 1.1f;
        boolean zoomedIn = pageView.getParentView().getParentView().isZoomed();
        // False while lastScale is 0, so the first layout goes through the empty-tiles path below.
        boolean scaleChanged = lastScale != pageState.getZoomScale() && lastScale != 0;

        if (!visibleToUser) {
            clearTiles();
            return;
        }

        // Don't create tiles for small zoom factors
        if (!veryLargeScaleFactor && (!largeScaleFactor || zoomedIn)) {
            if (zoomedIn) {
                clearTiles();
            }
            return;
        }

        // Scaling
        if (scaleChanged) {
            // Without renderMissing the existing tiles stay and drawTiles scales them.
            if (renderMissing) {
                scheduleRender();
            }
            return;
        }

        PageLayout.PageLayoutState state = pageState;
        if (state == null) {
            return;
        }

        // Initial rendering. All tiles will be created here.
        if (tiles.isEmpty()) {
            scheduleRender();
            return;
        }

        // Same scale: only the viewport moved, so drop tiles that left it and add tiles for grid
        // rects that entered it.
        lastScale = state.getZoomScale();
        boolean changed = false;

        List<Rect> currentTiles = new ArrayList<>();
        Iterator<TileTask> iterator = tiles.iterator();

        TileTask tile;
        while (iterator.hasNext()) {
            tile = iterator.next();
            if (!Rect.intersects(tile.bounds, visibleRect)) {
                tile.release();
                iterator.remove();

                changed = true;
                continue;
            }
            currentTiles.add(tile.bounds);
        }

        for (Rect rect : tileRects) {
            // Create tiles for visible rects that don't have one yet
            if (Rect.intersects(rect, visibleRect) && !currentTiles.contains(rect)) {
                tile = new TileTask(state, rect);
                tiles.add(tile);
                tile.start();
            }
        }

        // Only removals invalidate here; added tiles invalidate when their render arrives.
        if (changed) {
            ViewCompat.postInvalidateOnAnimation(pageView);
        }
    }

    /**
     * Sets whether tiles should be rendered in a low or high quality.
     */
    public void setHighQuality(boolean highQuality) {
        this.highQuality = highQuality;
    }

    /**
     * Single resolver of successful render result, it applies the new tile set to the tiled subview.
     */
    private void applyTiles(List tiles) throws Exception {
        this.tiles.clear();
        this.tiles.addAll(tiles);
    }

    public boolean allTilesRendered() {
        // An empty set counts as not rendered, so it never replaces the cached set.
        if (tiles.isEmpty()) {
            return false;
        }

        for (TileTask task : tiles) {
            if (!task.rendered) {
                return false;
            }
        }

        return true;
    }

    /**
     * Computes the list of tiles for provided state, for all tiles that are visible it
     * immediately submits the render request to the engine. In the end, it returns the valid
     * list of tasks that will be later used to render the targets.
     *
     * @return valid list of tile tasks (no other thread holds this instance so it can be safely
     * reused/modified without having to worry about other threads).
     */
    private List computeTiles(PageLayout.PageLayoutState state) throws Exception {
        List<TileTask> validTasks = new ArrayList<>(9);

        PageLayout.PageLayoutState currentState = pageState;
        if (currentState != null) {

            // Prepare a snap of tile rects that should be valid
            rectPool.releaseAll(tileRects); // recycle old ones
            tileRects.clear();

            // Compute top left position (tile alignment)
            int left = visibleRect.left - (tileWidth / 2);
            int top = visibleRect.top - (tileHeight / 2);

            // Align to maximum number of tiles (so we cover the whole viewport)
            if (left > 0) {
                left -= (left / tileWidth + 1) * tileWidth;
            }
            if (top > 0) {
                top -= (top / tileHeight + 1) * tileHeight;
            }

            // Prepare tile for all rects that intersect with visible rect
            float scale = currentState.getZoomScale();
            int pageViewWidth = (int) (currentState.getPageSize().width * scale);
            int pageViewHeight = (int) (currentState.getPageSize().height * scale);
            // Columns reach past the page edge, e.g. left -150, page width 2400: (150 + 2400) /
            // 540 + 1 = 5 columns, ending at 2550.
            int numX = (Math.abs(left) + pageViewWidth) / tileWidth + 1;
            int numY = (Math.abs(top) + pageViewHeight) / tileHeight + 1; // add tolerance for bitmap size rounding

            for (int x = 0; x < numX; x++) {
                for (int y = 0; y < numY; y++) {
                    int currentX = left + x * tileWidth;
                    int currentY = top + y * tileHeight;
                    Rect rect = rectPool.acquire();

                    rect.set(currentX, currentY, currentX + tileWidth, currentY + tileHeight);
                    tileRects.add(rect);
                }
            }
        }

        // Fill up valid tiles
        for (Rect rect : tileRects) {
            // The whole grid stays in tileRects so updateTiles can fill in rects while panning;
            // only visible ones get tasks now.
            if (Rect.intersects(rect, visibleRect)) {
                validTasks.add(new TileTask(state, rect));
            }
        }

        // Trigger render for all valid pieces
        for (TileTask validTask : validTasks) {
            validTask.start();
        }

        return validTasks;
    }

    // A Rendered tiled request
    private class TileTask {

        @NonNull
        final Rect bounds;
        @NonNull
        private final PageLayout.PageLayoutState state;
        @NonNull
        private final PageRenderResult.Builder request;
        @NonNull
        private final Consumer<Bitmap> successHandler;
        @NonNull
        private final Consumer<Throwable> errorHandler;
        @Nullable
        private Disposable subscription;
        Bitmap bitmap;
        boolean rendered = false;

        TileTask(@NonNull PageLayout.PageLayoutState state, @NonNull Rect bounds) {
            FrameworkUtils.checkNotNull(state, "state was null");

            this.state = state;
            // Copied because grid rects are pooled and reused for the next grid.
            this.bounds = new Rect(bounds);
            bitmap = Modules.getBitmapPool().acquireBitmap();
            errorHandler = new TileErrorHandler(this.bounds);

            successHandler = new TileResultHandler(TiledPageView.this, this);
            // Negative region offsets place the tile's top-left corner at the bitmap origin.
            request = new PageRenderResult.Builder(state.getDocument(), state.getPageIndex())
                    .applyRenderConfiguration(state.getRenderConfiguration())
                    .setBitmap(bitmap)
                    .setBitmapWidth(bitmap.getWidth())
                    .setBitmapHeight(bitmap.getHeight())
                    .setRegionX(-bounds.left)
                    .setRegionY(-bounds.top);
        }

        void release() {
            FrameworkUtils.disposeAndRun(subscription);
            subscription = null;
            rendered = false;
            Modules.getBitmapPool().releaseBitmap(bitmap);
            bitmap = null;
        }

        void start() {
            FrameworkUtils.disposeAndRun(subscription);
            subscription = null;
            rendered = false;

            int pageWidth = (int) (state.getPageSize().width * lastScale);
            int pageHeight = (int) (state.getPageSize().height * lastScale);
            // When the viewport plus a 20% margin exceeds the page in either dimension, the render
            // gets priority 3 instead of 10.
            boolean fullPageView = visibleRect.width() * 1.2f > pageWidth || visibleRect.height() * 1.2f > pageHeight;

            // The render only subscribes after 100 ms, so a task released sooner, e.g. during a
            // quick pan, never starts rendering.
            subscription = PageRenderer.renderPage(request
                    .setPriority(fullPageView ? 3 : 10)
                    .setPageWidth(pageWidth)
                    .setPageHeight(pageHeight)
                    .setRenderSettings(state.getRenderSettings())
                    .setRenderExtras(state.getRenderExtras())
                    .setHighQuality(highQuality)
                    .build())
                    .delaySubscription(100, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(successHandler, errorHandler);
        }

    }

    private final static class TileErrorHandler implements Consumer {

        private final Rect rect;

        TileErrorHandler(Rect rect) {
            this.rect = rect;
        }

        @Override
        public void accept(@NonNull Object throwable) throws Exception {
            PdfLog.e("PSPDFKit.PdfView", "Failed when trying to render a tile at position " + rect.toString() + ", reason: " + ((Throwable) throwable).getMessage());
        }
    }

    private static final class TileResultHandler implements Consumer {

        /**
         * Weak references keep pending renders from holding the view or its tasks.
         */
        WeakReference<TiledPageView> owner;
        WeakReference<TileTask> task;

        TileResultHandler(@NonNull TiledPageView owner, @NonNull TileTask task) {
            this.owner = new WeakReference<>(owner);
            this.task = new WeakReference<>(task);
        }

        @Override
        public void accept(@NonNull Object bitmap) throws Exception {
            TileTask task = this.task.get();
            TiledPageView owner = this.owner.get();
            if (task != null && owner != null) {
                task.bitmap = (Bitmap) bitmap;
                task.rendered = true;

                // When the whole set is ready, the older cached set is freed and detail rendering
                // is dispatched.
                if(owner.allTilesRendered()) {
                    owner.recycleCachedTiles();
                    owner.pageView.dispatchRender(PageView.RenderQuality.Detail);

                    ViewCompat.postInvalidateOnAnimation(owner.pageView);
                }

                ViewCompat.postInvalidateOnAnimation(owner.pageView);
            }
        }
    }
}
