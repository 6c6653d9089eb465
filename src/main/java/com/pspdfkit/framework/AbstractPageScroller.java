/*
 * Lays out a document one page at a time, snapping the view to each page's slot and zooming only
 * the current page, while every other page stays at the base zoom. Two scrollers drive it:
 * `scroller` moves the view's scroll position between page slots, and `zoomScroller` moves
 * `pageOffsetX`/`pageOffsetY`, the current page's position inside its slot. `computeScroll` steps
 * both once per frame: the page scroll first, then the switch to a newly snapped page, then the
 * in-page offset. The zoom methods turn a point or rectangle into view coordinates and hand it to
 * the `ZoomAnimator`. `setCurrentPage` resets the zoom, so `zoom` and the offsets always describe
 * `currentPage`.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;
import android.widget.OverScroller;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.pspdfkit.framework.views.document.DocumentView;
import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.framework.views.utils.FlingScroller;
import com.pspdfkit.framework.views.utils.ZoomAnimator;

/**
 * Page layout that snaps to single pages and zooms only the current page.
 */
abstract class AbstractPageScroller extends BasePageLayout {

    /**
     * Focus of the scale gesture in page coordinates, captured in `onScaleBegin` and compared
     * against `currentTouch` in each `onScale` call.
     */
    private final PointF startTouch = new PointF();
    private final PointF currentTouch = new PointF();
    /**
     * Reused buffer for the page transformation, so that scale events do not allocate a new
     * matrix.
     */
    private final Matrix pageMatrix = new Matrix();

    /**
     * View scroll position recorded in `onDown` when a touch begins.
     */
    int scrollStartX;
    int scrollStartY;

    boolean gestureInProgress;

    /**
     * Zoom of `currentPage` only; `getPageScale` reports `baseZoom` for every other page.
     */
    float zoom;

    /**
     * The offset of the page on the screen, i.e. the top-left corner of the page's content rectangle.
     */
    int pageOffsetX;
    /**
     * These are the values clamped by `getMinScrollX`..`getMaxScrollY` and animated by
     * `zoomScroller`.
     */
    int pageOffsetY;

    /**
     * The index of the page that was last snapped to. This may not be the page that is most prominent on the screen.
     */
    int currentPage = 0;

    // The scroller being used when scrolling to a new position.
    @NonNull OverScroller scroller;
    // The scroller being used when zooming into pages.
    @NonNull FlingScroller zoomScroller;

    /**
     * False while the view is not aligned to a page slot; `computeScroll` and `settleScroll`
     * update it, and `onSingleTap` ignores taps while it is false.
     */
    boolean isPageSettled = true;

    private ZoomAnimator zoomAnimator;

    /**
     * Tracks which page was last laid out.
     */
    private int lastLaidOutPage = 0;

    /**
     * Set in {@link #onScaleBegin} and cleared when the scale gesture or the zoom animation ends.
     */
    private boolean zoomAnimating = false;

    /**
     * Starts with the current page centered inside its slot, or at 0 along an axis where the
     * zoomed page is larger than the view.
     */
    AbstractPageScroller(@NonNull final DocumentView documentView, final int viewWidth, final int viewHeight, final float zoom, final float minZoom,
                         final float maxZoom,
                         final int pageCount,
                         final boolean fitToPage,
                         @NonNull final DocumentPages documentPages) {
        super(documentView, viewWidth, viewHeight, zoom, minZoom, maxZoom, pageCount, fitToPage, documentPages);
        final Context context = documentView.getContext();
        scroller = new OverScroller(context);
        zoomScroller = new FlingScroller(context);
        zoomAnimator = new ZoomAnimator(documentView, this);

        // Example: a view 1000 wide and a page 400 wide at zoom 2 give (1000 - 800) / 2 = 100; a
        // page 600 wide gives a negative value, which is clamped to 0.
        pageOffsetX = (int) Math.max((viewWidth - pageSizes.get(currentPage).width * zoom) / 2, 0);
        pageOffsetY = (int) Math.max((viewHeight - pageSizes.get(currentPage).height * zoom) / 2, 0);
    }

    /**
     * The four bounds below limit the page offset, not the view scroll, and `computeScroll` clamps
     * `zoomScroller` positions to them. Example: a view 1000 high with the page scaled to 1500
     * gives the range [-500, 0], so the page can slide up by up to 500 px. A page scaled to 600
     * gives [0, 400], so it stays fully visible.
     */
    int getMaxScrollY() {
        final int scaledPageHeight = (int) (pageSizes.get(currentPage).height * zoom);
        return Math.max(viewHeight - scaledPageHeight, 0);
    }

    int getMinScrollX() {
        final int scaledPageWidth = (int) (pageSizes.get(currentPage).width * zoom);
        return Math.min(viewWidth - scaledPageWidth, 0);
    }

    int getMinScrollY() {
        final int scaledPageHeight = (int) (pageSizes.get(currentPage).height * zoom);
        return Math.min(viewHeight - scaledPageHeight, 0);
    }

    int getMaxScrollX() {
        final int scaledPageWidth = (int) (pageSizes.get(currentPage).width * zoom);
        return Math.max(viewWidth - scaledPageWidth, 0);
    }

    /**
     * Only the current page uses the live zoom; the others use `baseZoom`. The result is truncated
     * to whole pixels.
     */
    public int getScaledPageWidth(@IntRange(from = 0) final int page) {
        return (int) ((page == currentPage ? pageSizes.get(page).width * zoom : pageSizes.get(page).width * baseZoom));
    }

    @Override
    public int getScaledPageHeight(@IntRange(from = 0) final int page) {
        return (int) ((page == currentPage ? pageSizes.get(page).height * zoom : pageSizes.get(page).height * baseZoom));
    }

    /**
     * The page's slot start plus its offset in the slot. A page that is not current is centered at
     * `baseZoom`, or put at 0 if it is wider than the view.
     */
    @Override
    public int getPageX(@IntRange(from = 0) final int page) {
        final int virtualPage = PageIndexUtils.getVirtualPage(page);
        final float pageWidth = pageSizes.get(page).width;
        final int offsetX = page == currentPage ? pageOffsetX : (int) Math.max((viewWidth - pageWidth * baseZoom) / 2, 0);
        return getLeadingOffsetX(virtualPage) + offsetX;
    }

    @Override
    public int getPageY(@IntRange(from = 0) final int page) {
        final int virtualPage = PageIndexUtils.getVirtualPage(page);
        final float pageHeight = pageSizes.get(page).height;
        final int offsetY = page == currentPage ? pageOffsetY : (int) Math.max((viewHeight - pageHeight * baseZoom) / 2, 0);
        return getLeadingOffsetY(virtualPage) + offsetY;
    }

    @Override
    public float getPageScale(@IntRange(from = 0) final int page) {
        return currentPage == page ? zoom : baseZoom;
    }

    @Override
    public void scrollToPageSmooth(@IntRange(from = 0) final int page) {
        // Animates only for jumps of at most two pages. For example, going from 3 to 5 animates,
        // while going from 1 to 5 runs the scroll with duration 0.
        scrollToPage(page, Math.abs(page - currentPage) <= 2);
    }

    @Override
    public void scrollToPage(@IntRange(from = 0) final int page, final boolean animated) {
        // Done first, so the zoom is back at `baseZoom` before the target is checked or centered.
        setCurrentPage(page);
        final int virtualPage = PageIndexUtils.getVirtualPage(page);
        // When the view already sits on the page's slot, only the in-page centering is animated.
        if (scrollToPageOffset(page, false, true)) {
            centerPage(true);
        } else {
            // Starts from the scroller's own current position rather than the view's, and clamps
            // the target into the content size.
            final int startX = scroller.getCurrX();
            final int startY = scroller.getCurrY();
            final int endX = FrameworkUtils.clampToRange(getLeadingOffsetX(virtualPage), 0, getContentWidth());
            final int endY = FrameworkUtils.clampToRange(getLeadingOffsetY(virtualPage), 0, getContentHeight());
            scroller.startScroll(startX, startY, endX - startX, endY - startY, animated ? 400 : 0);
            ViewCompat.postInvalidateOnAnimation(documentView);
        }
    }

    void setCurrentPage(@IntRange(from = -1) final int page) {
        // -1 is treated as page 0.
        final int p = page != -1 ? page : 0;

        final int virtualPage = PageIndexUtils.getVirtualPage(p);

        zoom = baseZoom;

        // Computed before `currentPage` changes. For a new page, `getPageX` still treats it as
        // non-current, so this yields its centered offset at `baseZoom`. For the same page, it
        // returns the existing offset unchanged.
        pageOffsetX = getPageX(p) - getLeadingOffsetX(virtualPage);
        pageOffsetY = getPageY(p) - getLeadingOffsetY(virtualPage);

        currentPage = p;

        // The page laid out before this call is measured and laid out again, now at base-zoom
        // size, so a zoomed previous page does not keep its enlarged bounds.
        final PageLayout previousPage = documentView.getPageLayout(lastLaidOutPage);
        if (previousPage != null) {
            measurePage(previousPage, View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
            layoutPage(previousPage);
        }

        lastLaidOutPage = currentPage;

    }

    @Override
    public boolean isZoomAnimating() {
        return zoomAnimating;
    }

    @Override
    public boolean onDown() {
        // A new touch cancels any running page scroll and resets the gesture flag; `userTouching`
        // stays set until a tap or animation clears it.
        gestureInProgress = false;
        userTouching = true;
        scroller.forceFinished(true);
        scrollStartX = documentView.getScrollX();
        scrollStartY = documentView.getScrollY();
        return true;
    }

    @Override
    public void onScrollFinished() {
        settleScroll(true);
    }

    @Override
    public void measurePage(@NonNull final PageLayout pageLayout, final int widthMode, final int heightMode) {
        final int page = pageLayout.getState().getPageIndex();
        final int width = getScaledPageWidth(page);
        final int height = getScaledPageHeight(page);

        pageLayout.measure(View.MeasureSpec.makeMeasureSpec(width, widthMode),
                View.MeasureSpec.makeMeasureSpec(height, heightMode));
    }

    @Override
    public void settleScroll(final boolean limitTravelSnap) {
        // Cancel fling and snap to the page instead.
        final boolean scrolling = computeScroll();
        final boolean centeringFinished = centerPage(false);
        // Snapping waits while a page scroll is still moving and the page needs centering, or
        // while a zoom is active.
        if ((scrolling && !centeringFinished) || zoomAnimating) {
            return;
        }

        if (userTouching) {
            return;
        }

        // At this point `zoomAnimating` is false, so the centering below is always started.
        // `isPageSettled` is true only if the view already sits exactly on the page under the
        // scroll position.
        int page = getPageAtScroll(documentView.getScrollX(), documentView.getScrollY());
        isPageSettled = scrollToPageOffset(page, true, limitTravelSnap);
        centerPageWithOffset(!zoomAnimating, limitTravelSnap);
    }

    @Override
    public boolean onSingleTap(final int tapX, final int tapY) {
        // Taps are ignored while a page snap is still pending.
        if (!isPageSettled) {
            return false;
        }

        userTouching = false;

        final PageLayout pageLayout = documentView.getPageLayout(currentPage);
        if (pageLayout != null && zoom == baseZoom) {
            // The tap is converted to page-local pixels: screen position plus view scroll, minus
            // the page's position in the content.
            final RectF hitRect = pageLayout.getPageTextBlock(tapX + documentView.getScrollX() - getPageX(currentPage), tapY + documentView.getScrollY() - getPageY(currentPage));
            if (hitRect != null) {
                // we found a text block - zoom to this
                zoomToRect(hitRect, 400L);
                return true;
            }
        }
        // When zoomed in, animates back to `baseZoom`. The focus comes from the unscaled page
        // bounds centered in the view and the zoomed page's current screen span. If the page is
        // taller than the view, the tap's y is used as the vertical focus instead.
        if (zoom != baseZoom) {
            final float pageWidth = pageSizes.get(currentPage).width;
            final float pageHeight = pageSizes.get(currentPage).height;
            final int pageToScreenX = pageOffsetX;
            final int pageToScreenY = pageOffsetY;
            float half = (viewWidth - pageWidth) / 2;
            final int left = (int) half;
            final int right = (int) (half + pageWidth);
            half = (viewHeight - pageHeight) / 2;
            final int top = (int) half;
            final int bottom = (int) (half + pageHeight);
            final boolean verticalScroll = pageHeight > viewHeight;
            final int x2 = ZoomAnimator.getZoomFocus(left, right, pageToScreenX, (int) (pageToScreenX + zoom * pageWidth));
            final int y2 = ZoomAnimator.getZoomFocus(top, bottom, pageToScreenY, (int) (pageToScreenY + zoom * pageHeight));
            zoomAnimator.animateZoom(x2, verticalScroll ? tapY : y2, zoom, baseZoom, 400L);
        } else {
            // At base zoom, zooms in by 2.5x. The tap is clamped to [offset * 2.5 / 1.5, view -
            // that] on each axis. Example: offset 150 in a view 1000 wide gives [250, 750], and a
            // tap at 100 becomes 250. If the zoom scales about that point, the left edge lands at
            // 250 - 2.5 * (250 - 150) = 0, so no empty margin opens. When the range is empty, the
            // view center is used.
            final float newZoom = zoom * 2.5f;
            final float scale = 2.5f / (2.5f - 1);
            final int scaledPageX = pageOffsetX;
            final int scaledPageY = pageOffsetY;
            // check if x is in range
            final int xStart = (int) (scaledPageX * scale);
            final int xEnd = viewWidth - xStart;
            int destX = xStart >= xEnd ? viewWidth / 2 : FrameworkUtils.clampToRange(tapX, xStart, xEnd);

            // check if y is in range
            final int yStart = (int) (scaledPageY * scale);
            final int yEnd = viewHeight - yStart;
            final int destY = yStart >= yEnd ? viewHeight / 2 : FrameworkUtils.clampToRange(tapY, yStart, yEnd);

            zoomAnimator.animateZoom(destX, destY, zoom, newZoom, 400L);
        }
        return true;
    }

    @Override
    public void layoutPage(@NonNull final PageLayout pageLayout) {
        final int page = pageLayout.getState().getPageIndex();
        final int pageX = getPageX(page);
        final int pageY = getPageY(page);
        // Bounds come from `getPageX`/`getPageY` and the scaled size, so only the current page
        // reflects `zoom` and the offsets.
        pageLayout.layout(pageX, pageY, pageX + getScaledPageWidth(page), pageY + getScaledPageHeight(page));
    }

    @Override
    public boolean onScaleBegin(final float scale, final float focusX, final float focusY) {
        gestureInProgress = true;
        // Only checks alignment, without scrolling. The scale gesture is accepted, and
        // `zoomAnimating` set, only when the view sits exactly on the current page's slot.
        zoomAnimating = snapToPage(currentPage, false);

        // Map the start center of the scaling gesture from screen coordinates to PDF coordinates.
        startTouch.set(focusX, focusY);
        documentView.getPageTransformation(currentPage, pageMatrix);
        MatrixUtils.unmapPoint(startTouch, pageMatrix);

        return zoomAnimating;
    }

    @Override
    public boolean onScale(final float scale, final float focusX, final float focusY) {
        final float oldZoom = zoom;
        // The new zoom is clamped to [`minZoom`, `maxZoom`]. Once a limit is reached, further
        // scaling changes nothing and skips relayout.
        final float newZoom = FrameworkUtils.clampToRange(scale * zoom, minZoom, maxZoom);

        if (newZoom == oldZoom) {
            return true;
        }

        // Set before the transformation below is requested, so the mapping uses the new zoom.
        zoom = newZoom;

        // Map the current center of the scaling gesture from screen coordinates to PDF coordinates.
        currentTouch.set(focusX, focusY);
        documentView.getPageTransformation(currentPage, pageMatrix);
        MatrixUtils.unmapPoint(currentTouch, pageMatrix);

        // Calculate the scroll offset applied by moving the fingers.
        final int dragX = (int) MatrixUtils.scaleLength(currentTouch.x - startTouch.x, pageMatrix);
        final int dragY = (int) -MatrixUtils.scaleLength(currentTouch.y - startTouch.y, pageMatrix);

        final PageLayout pageLayout = documentView.getPageLayout(currentPage);
        if (pageLayout != null) {
            measurePage(pageLayout, View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
            layoutPage(pageLayout);
            ViewCompat.postInvalidateOnAnimation(documentView);
        }

        // We use the FlingScroller as a generic scroller to temporarily track finger motion and
        // scroll the page in response to drag and scale gestures.
        zoomScroller.startScroll(pageOffsetX, pageOffsetY, dragX, dragY, 0);

        return true;
    }

    @Override
    public void onScaleEnd(final float finalScale) {
        zoomAnimating = false;
        onGestureFinished();
    }

    @Override
    public boolean computeScroll() {
        // Phase 1: while the page scroll runs, the view scroll is moved, clamped to the content
        // size, and the visible page is updated.
        if (scroller.computeScrollOffset()) {
            final int x = FrameworkUtils.clampToRange(scroller.getCurrX(), 0, getContentWidth());
            final int y = FrameworkUtils.clampToRange(scroller.getCurrY(), 0, getContentHeight());
            documentView.scrollTo(x, y);
            documentView.updateVisiblePage(getPageAtScroll(x, y));
            return true;
        }

        // Phase 2: once the view rests exactly on a different page's slot, that page becomes
        // current. This resets its zoom, and the frame ends with false. `isPageSettled` is
        // refreshed here even when no switch happens.
        final int centerPage = getPageAtScroll(documentView.getScrollX(), documentView.getScrollY());
        if ((isPageSettled = snapToPage(centerPage, false)) && (currentPage != centerPage)) {
            setCurrentPage(centerPage);
            documentView.updateVisiblePages();
            ViewCompat.postInvalidateOnAnimation(documentView);
            return false;
        }

        documentView.updateVisiblePages();

        // Phase 3: the in-page offset animation is applied only once the page is settled. Outside
        // a zoom, the offset is clamped to the ranges from `getMinScrollX`..`getMaxScrollY`.
        if (zoomScroller.computeScrollOffset() && isPageSettled) {
            if (zoomAnimating) {
                // The offset is not clamped while zooming.
                pageOffsetX = zoomScroller.getCurrX();
                pageOffsetY = zoomScroller.getCurrY();
            } else {
                pageOffsetX = FrameworkUtils.clampToRange(zoomScroller.getCurrX(), getMinScrollX(), getMaxScrollX());
                pageOffsetY = FrameworkUtils.clampToRange(zoomScroller.getCurrY(), getMinScrollY(), getMaxScrollY());
            }
            final PageLayout pageLayout = documentView.getPageLayout(currentPage);
            if (pageLayout != null) {
                layoutPage(pageLayout);
            }
            return true;
        }

        return false;
    }

    /**
     * Only reports whether the view is aligned to the page; it never starts a scroll, and
     * `animated` is ignored.
     */
    private boolean snapToPage(@IntRange(from = 0) final int page, final boolean animated) {
        return scrollToPageOffset(page, animated, true);
    }

    void zoomToPoint(final int x,
                             final int y,
                             @IntRange(from = 0) final int page,
                             final float scale,
                             final long duration) {
        // Maps the point through the page matrix, then builds a rectangle the size of the view
        // divided by the requested magnification, centered on it. Example: zoom 1, target 2 and a
        // view of 1000x800 give a 500x400 rectangle. It always targets `currentPage`.
        final PointF unclampedFocusPoint = new PointF(x, y);
        MatrixUtils.mapPoint(unclampedFocusPoint, getPageMatrix(page, null));
        final float fitZoom = scale / zoom;
        final int virtualWidth = (int) (viewWidth / fitZoom);
        final int virtualHeight = (int) (viewHeight / fitZoom);
        zoomToRectOnPage(new RectF(unclampedFocusPoint.x - virtualWidth / 2, unclampedFocusPoint.y - virtualHeight / 2, unclampedFocusPoint.x + virtualWidth / 2, unclampedFocusPoint.y + virtualHeight / 2), currentPage, duration, true);
    }

    protected void zoomToRect(@NonNull final RectF pageRect, final long duration) {
        // The rectangle is shifted by the page offset into view coordinates to pick the focus. The
        // target zoom only fits the width: at zoom 1, a view 1000 wide and a rectangle 250 wide
        // give 4.
        final int x2 = ZoomAnimator.getZoomFocus((int) pageRect.left + pageOffsetX, (int) pageRect.right + pageOffsetX, 0, viewWidth);
        final int y2 = ZoomAnimator.getZoomFocus((int) pageRect.top + pageOffsetY, (int) pageRect.bottom + pageOffsetY, 0, viewHeight);
        float to = zoom * viewWidth / pageRect.width();
        zoomAnimator.animateZoom(x2, y2, zoom, to, duration);
    }

    private void zoomToPageRectAt(final RectF pageRect,
                                  @IntRange(from = 0) final int page,
                                  final long durationMs) {
        // Maps the rectangle through the page matrix into a new rectangle, so the caller's
        // rectangle is not changed.
        final RectF correctedPageRect = new RectF();
        MatrixUtils.mapRectInto(pageRect, correctedPageRect, getPageMatrix(page, null));
        zoomToRectOnPage(correctedPageRect, currentPage, durationMs, true);
    }

    @Override
    protected void zoomToPageRect(@NonNull final RectF pageRect,
                                  @IntRange(from = 0) final int page,
                                  final long durationMs) {
        // Unlike `zoomToPageRectAt`, no mapping is applied, and the caller's rectangle is shifted
        // in place by `zoomToRectOnPage`.
        zoomToRectOnPage(pageRect, currentPage, durationMs, true);
    }

    private void zoomToRectOnPage(@NonNull final RectF pageRect,
                                  @IntRange(from = 0) final int page,
                                  final long durationMs,
                                  boolean clipToPage) {
        final RectF screenRect = new RectF(0, 0, viewWidth, viewHeight);
        // Mutates the passed rectangle, adding the page offset to move it from page-slot to view
        // coordinates. Clipping then bounds it before the animator fits it into the full view
        // rectangle.
        pageRect.left += pageOffsetX;
        pageRect.right += pageOffsetX;
        pageRect.top += pageOffsetY;
        pageRect.bottom += pageOffsetY;
        if (clipToPage) {
            clipRectToPage(pageRect, page);
        }
        zoomAnimator.animateZoomToRect(screenRect, pageRect, zoom, durationMs);
    }

    @Override
    protected void zoomToRectUnclamped(@NonNull final RectF pageRect, final long durationMs) {
        zoomToRectOnPage(pageRect, currentPage, durationMs, false);
    }

    @Override
    protected void zoomToPointDelayed(final int x, final int y, @IntRange(from = 0) final int page, final float targetZoom, final long duration,
                                      final long delay) {
        long scrollDelay = delay;
        // A different page is jumped to at once, and the zoom waits `delay` ms for it to settle.
        // On the same page the zoom is posted with no delay.
        if (currentPage != page) {
            scrollToPage(page, false);
        } else {
            scrollDelay = 0;
        }
        documentView.postDelayed(() -> zoomToPoint(x, y, page, targetZoom, duration), scrollDelay);
    }

    @Override
    public void zoomToRectDelayed(@NonNull final RectF pageRect, @IntRange(from = 0) final int page, final long durationMs) {
        long animationDelay = 0;
        if (currentPage != page) {
            scrollToPage(page, false);
            // A page change gets a fixed 500 ms before the zoom starts.
            animationDelay = 500;
        }
        documentView.postDelayed(() -> zoomToPageRectAt(pageRect, page, durationMs), animationDelay);
    }

    @Override
    public void onAnimationFinished(boolean success) {
        if (success) {
            // A successful step clears `zoomAnimating` only once the animator reports it has fully
            // finished, since more steps may remain.
            if (zoomAnimator.isFinished()) {
                zoomAnimating = false;
            }
            userTouching = false;
            onGestureFinished();
        }
    }

    @Override
    public void scrollByOffset(int dx, int dy, int duration) {
        // Shifts the offset by (half the view - the position). Example: dx 300 in a view 1000 wide
        // adds 200, moving screen x 300 to the center at 500.
        zoomScroller.startScroll(pageOffsetX, pageOffsetY, -dx + viewWidth / 2, -dy + viewHeight / 2, duration);
        ViewCompat.postInvalidateOnAnimation(documentView);
    }

    @Override
    public void zoomToFitRect(@NonNull RectF requestedRect, @IntRange(from = 0) int page, long durationMs, boolean ignorePageSize) {
        final RectF pageRect = new RectF(requestedRect);
        MatrixUtils.mapRect(pageRect, getPageMatrix(page, null));
        final RectF visibleRect = getVisibleRect();
        final int documentPageCount = Math.max(0, getPageCount());

        // The early return needs `page` to equal the page count and the mapped rectangle to
        // already be inside the visible area.
        if (!ignorePageSize) {
            if (page == documentPageCount && getVisibleRect().contains(pageRect)) {
                return;
            }
        }

        // Fit ratios are scaled by the page's current scale and capped at it, so this only keeps
        // or lowers the zoom. Example: visible 1000x800, a mapped rectangle of 2000x400 and scale
        // 1.5 give min(1.5, 0.75, 3) = 0.75. The result is then clamped to [max(fit zoom, min
        // zoom), max zoom].
        final float fitFillWidthZoom = visibleRect.width() / pageRect.width();
        final float fitFillHeightZoom = visibleRect.height() / pageRect.height();

        // Never zoom beyond the current scale of the page.
        final float fitFillBestZoom = getPageScale(page);
        final float fitFillZoom = Math.min(fitFillBestZoom, Math.min(fitFillWidthZoom * fitFillBestZoom, fitFillHeightZoom * fitFillBestZoom));
        final float clampedFitFillZoom = FrameworkUtils.clampToRange(fitFillZoom, Math.max(getFitZoom(), getMinZoom()), getMaxZoom());

        // The target point is the center of the rectangle as passed in, before mapping.
        final int targetX = (int) requestedRect.centerX();
        final int targetY = (int) requestedRect.centerY();

        zoomToPointDelayed(targetX, targetY, page, clampedFitFillZoom, durationMs, 100);
    }

    @Override
    @NonNull
    public RectF clampRectToView(@NonNull final RectF rectToClamp) {
        final RectF clamped = new RectF(rectToClamp);
        float dy = 0;
        float dx = 0;
        // Page sizes here are looked up with `getPageCount()` as the page index.
        final int scaledPageHeight = getScaledPageHeight(getPageCount());
        final int scaledPageWidth = getScaledPageWidth(getPageCount());

        // A page shorter than the rectangle is centered inside it. Example: page 600, rectangle
        // top 100 and height 1000 give an offset of 200 and dy = -300. Otherwise the rectangle is
        // moved to stay within [0, page height]: top 1500 and bottom 2500 on a page 2000 high give
        // dy = -500.
        if (scaledPageHeight < rectToClamp.height()) {
            final int someHeightOffset = (int) (rectToClamp.height() - scaledPageHeight) / 2;
            dy = -(clamped.top + someHeightOffset);
        } else {
            dy = -Math.min(clamped.top, Math.max(rectToClamp.bottom - scaledPageHeight, 0));
        }

        if (scaledPageWidth < rectToClamp.width()) {
            final int someWidthOffset = (int) (rectToClamp.width() - scaledPageWidth) / 2;
            dx = -(clamped.left + someWidthOffset);
        } else {
            dx = -Math.min(clamped.left, Math.max(rectToClamp.right - scaledPageWidth, 0));
        }

        clamped.top += dy;
        clamped.bottom += dy;
        clamped.left += dx;
        clamped.right += dx;
        return clamped;
    }

    private void clipRectToPage(@NonNull RectF rect, @IntRange(from = 0) int page) {
        // The bounds span from the page's offset (or 0, if that is larger) to the page or view
        // size, whichever is larger, so a page smaller than the view still allows the whole view.
        final int leftPageBoundary = Math.min(pageOffsetX, 0);
        final int upperPageBoundary = Math.min(pageOffsetY, 0);
        final int rightPageBoundary = Math.max(getScaledPageWidth(page), viewWidth);
        final int lowerPageBoundary = Math.max(getScaledPageHeight(page), viewHeight);
        final RectF pageBoundaries = new RectF(leftPageBoundary, upperPageBoundary, rightPageBoundary, lowerPageBoundary);
        UiUtils.clampRectInside(rect, pageBoundaries);
    }

    /**
     * Attempt to scroll to the offset of a page at the given index.
     *
     * @param page     The index of the page to scroll to.
     * @param scroll   Whether to start scrolling to the page if the view is not at its offset yet.
     * @param animated Whether the scroll transition should be animated.
     * @return True if the view is already scrolled to the offset of the page.
     */
    private boolean scrollToPageOffset(@IntRange(from = 0) final int page, final boolean scroll,
                                       final boolean animated) {
        final int virtualPage = PageIndexUtils.getVirtualPage(page);
        // Distance from the view's scroll position to the page's slot start; both must be 0 to
        // count as aligned.
        final int dx = getLeadingOffsetX(virtualPage) - documentView.getScrollX();
        final int dy = getLeadingOffsetY(virtualPage) - documentView.getScrollY();

        if (dx == 0 && dy == 0) {
            return true;
        }

        if (scroll) {
            // Scrolls from the view's current scroll position, taking 400 ms or 0 ms.
            scroller.startScroll(documentView.getScrollX(), documentView.getScrollY(), dx, dy, animated ? 400 : 0);
            ViewCompat.postInvalidateOnAnimation(documentView);
        }

        return false;
    }

    boolean centerPage(final boolean scroll) {
        // Always animated when it starts a transition.
        return centerPageWithOffset(scroll, true);
    }

    /**
     * Zooms the current page back in if it is below the base zoom, otherwise centers it where it is
     * smaller than the view.
     *
     * @param scroll   Whether the zoom or scroll needed to do so should be started.
     * @param animated Whether the transition should be animated.
     * @return True if the page was already centered and at least at the base zoom.
     */
    private boolean centerPageWithOffset(boolean scroll, boolean animated) {
        // A margin of 0.01 absorbs float rounding. Below the base zoom, the page is zoomed back in
        // rather than centered.
        if ((zoom + 0.01f < baseZoom)) {
            if (scroll) {
                RectF pageRect = documentPages.getPageSize(currentPage).toRect();
                // Without fit-to-page, the target is the page width with top and bottom one unit
                // either side of the visible area's vertical center in page coordinates. This
                // restores the width-fitting zoom without jumping vertically.
                if (!fitToPage) {
                    final RectF screenRect = getVisibleRect();
                    MatrixUtils.unmapRect(screenRect, getPageMatrix(getPageCount(), null));
                    final float centerY = (screenRect.bottom + screenRect.top) / 2;
                    pageRect = new RectF(pageRect.left, centerY + 1, pageRect.right, centerY - 1);
                }
                zoomToRectDelayed(pageRect, currentPage, animated ? 400L : 0L);
            }
            return false;
        }

        final int scaledPageWidth = (int) (pageSizes.get(currentPage).width * zoom);
        final int scaledPageHeight = (int) (pageSizes.get(currentPage).height * zoom);
        final int scaledOffsetX = pageOffsetX;
        final int scaledOffsetY = pageOffsetY;

        final int extraWidth = viewWidth - scaledPageWidth;
        // Only an axis where the page fits is centered. Example: a page scaled to 600 in a view
        // 1000 wide targets offset 200, while a larger page keeps its offset.
        final int newScaledOffsetX = scaledPageWidth <= viewWidth ? extraWidth / 2 : scaledOffsetX;

        final int extraHeight = viewHeight - scaledPageHeight;
        final int newScaledOffsetY = scaledPageHeight <= viewHeight ? extraHeight / 2 : scaledOffsetY;

        // Check if the page is centered, if not, we need to create an animation here to center it.
        if ((scaledOffsetX == newScaledOffsetX) && (scaledOffsetY == newScaledOffsetY)) {
            return true;
        } else if (scroll) {
            final int startX = scaledOffsetX;
            final int startY = scaledOffsetY;

            zoomScroller.startScroll(startX, startY, newScaledOffsetX - startX, newScaledOffsetY - startY, animated ? 400 : 0);
            ViewCompat.postInvalidateOnAnimation(documentView);
        }
        return false;
    }

    /**
     * Subclasses supply the count; several methods here also pass it as a page index to page-size
     * lookups.
     */
    @Override
    public abstract int getPageCount();
}
