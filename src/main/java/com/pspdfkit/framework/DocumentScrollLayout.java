/*
 * Implements scrolling, paging and animated zooming for a document view in which every page is
 * scaled by one shared zoom factor. Page sizes are pageSizes times zoom and page positions come
 * from getPageLeft and getPageTop; measurePage and layoutPage apply both to each PageLayout child.
 * Scroll state lives in scrollX and scrollY, stored negated relative to the reported offsets and
 * advanced by a FlingScroller that updateScrollPosition polls. Zoom requests are posted to the
 * view, turned into target rectangles and handed to a ZoomAnimator, and onZoomChanged applies each
 * new zoom. The animating and stopped flags decide when scrolling is clamped.
 */
package com.pspdfkit.framework;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.pspdfkit.framework.views.document.DocumentView;
import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.framework.views.utils.FlingScroller;
import com.pspdfkit.framework.views.utils.ZoomAnimator;
import com.pspdfkit.utils.Size;

public abstract class DocumentScrollLayout extends BasePageLayout {
    /**
     * Set when zoom falls below normalZoom and cleared when a fling finishes; while it is set,
     * updateScrollPosition stops clamping unless zoom is at least normalZoom and scrolling was
     * stopped.
     */
    protected boolean animating;
    /**
     * Base size copied into fitWidth and fitHeight whenever onZoomChanged snaps zoom back to
     * normalZoom.
     */
    protected float baseHeight;
    protected float baseWidth;
    protected int currentPage = 0;
    protected float fitHeight;
    protected float fitWidth;
    protected int previousPage = 0;
    protected FlingScroller scroller;
    /**
     * Negated scroll offset, since getScrollOffsetX returns -scrollX; clamped values lie between
     * getMaxScrollX and getMinScrollX.
     */
    protected int scrollX;
    protected int scrollY;
    /**
     * Point that scrollToSavedPoint replays through selectTextAt after zooming below normalZoom.
     */
    protected float savedX;
    protected float savedY;
    protected float zoom = 1.0f;
    protected ZoomAnimator zoomHelper;
    protected boolean zooming;

    protected abstract int getContentHeight();

    protected abstract int getContentWidth();

    public DocumentScrollLayout(@NonNull DocumentView documentView, int viewWidth, int viewHeight, float zoom, float minZoom, float maxZoom, int pageCount, boolean fitToPage, @NonNull DocumentPages documentPages) {
        super(documentView, viewWidth, viewHeight, zoom, minZoom, maxZoom, pageCount, fitToPage, documentPages);
        this.zoomHelper = new ZoomAnimator(documentView, this);
        this.scroller = new FlingScroller(documentView.getContext());
        // Reassigned here because the field initializer 1.0f runs after the super constructor and
        // would otherwise replace any value set there.
        this.zoom = zoom;
        if (this.currentPage == -1) {
            this.currentPage = 0;
        }
    }

    /**
     * Goes through selectTextAt, so it only acts when zoom equals normalZoom and a text block lies
     * under the saved point, which is then zoomed to.
     */
    private void scrollToSavedPoint() {
        selectTextAt((int) this.savedX, (int) this.savedY);
    }

    @Override
    public int getPageHeight(@IntRange(from = 0) int pageIndex) {
        // Truncates the scaled height to whole pixels; a 792-unit page at zoom 1.5 gives 1188.
        return (int) (this.pageSizes.get(pageIndex).height * this.zoom);
    }

    @Override
    public void zoomTo(int x, int y, @IntRange(from = 0) int pageIndex, float targetZoom, long durationMs) {
        zoomToPointDelayed(x, y, pageIndex, targetZoom, durationMs, 0L);
    }

    @Override
    public int getCurrentPage() {
        return this.currentPage;
    }

    @Override
    public Size getPageSize(@IntRange(from = 0) int pageIndex) {
        return this.pageSizes.get(pageIndex);
    }

    @Override
    public int getScrollOffsetX() {
        return -this.scrollX;
    }

    @Override
    public int getMaxScrollX() {
        // Negative when content is wider than the view: content 2000 and view 1080 give -920, one
        // of the two bounds updateScrollPosition clamps scrollX to.
        return -getContentWidth() + this.viewWidth;
    }

    @Override
    public float getPageZoom(@IntRange(from = 0) int pageIndex) {
        return this.zoom;
    }

    @Override
    public void goToPage(@IntRange(from = 0) int pageIndex) {
        // The second argument is true only when the target is within two pages of the current one:
        // from page 3, pages 1 to 5 pass true and page 6 passes false.
        setPageIndex(pageIndex, Math.abs(pageIndex - this.currentPage) <= 2);
    }

    public int getPageWidth(@IntRange(from = 0) int pageIndex) {
        return (int) (this.pageSizes.get(pageIndex).width * this.zoom);
    }

    @Override
    public int getScrollOffsetY() {
        return -this.scrollY;
    }

    @Override
    public int getMaxScrollY() {
        return -getContentHeight() + this.viewHeight;
    }

    @Override
    @NonNull
    public RectF getVisibleRect() {
        RectF visibleRect = new RectF();
        // Combines the view's own scroll with the negated scrollX and scrollY, and gives the
        // rectangle the size of the view.
        visibleRect.left = this.view.getScrollX() - this.scrollX;
        visibleRect.top = this.view.getScrollY() - this.scrollY;
        visibleRect.right = visibleRect.left + this.viewWidth;
        visibleRect.bottom = visibleRect.top + this.viewHeight;
        return visibleRect;
    }

    @Override
    public boolean isAnimating() {
        return this.animating;
    }

    @Override
    public boolean stopScrolling() {
        // Sets stopped, which onFlingChanged clears when a fling finishes; always reports success.
        this.zooming = false;
        this.stopped = true;
        this.scroller.forceFinished(true);
        return true;
    }

    @Override
    public void restoreLayout() {
        relayout(true);
    }

    @Override
    public void measurePage(@NonNull PageLayout pageLayout, int widthMode, int heightMode) {
        int pageIndex = pageLayout.getState().getPageIndex();
        pageLayout.measure(View.MeasureSpec.makeMeasureSpec(getPageWidth(pageIndex), widthMode), View.MeasureSpec.makeMeasureSpec(getPageHeight(pageIndex), heightMode));
    }

    @Override
    protected void scrollToRect(@NonNull RectF rect, @IntRange(from = 0) int pageIndex, long durationMs) {
        // A zero-width target is ignored, so no animation starts.
        if (rect.width() == 0.0f) {
            return;
        }
        int pageLeft = getPageLeft(pageIndex);
        int pageTop = getPageTop(pageIndex);
        RectF screenRect = new RectF(0.0f, 0.0f, this.viewWidth, this.viewHeight);
        // Shifts the page-relative rect by the page origin in place, so the caller's rect is
        // modified.
        rect.left += pageLeft;
        rect.right += pageLeft;
        rect.top += pageTop;
        rect.bottom += pageTop;
        this.zoomHelper.animateRect(screenRect, rect, this.zoom, durationMs);
    }

    @Override
    public boolean selectTextAt(int x, int y) {
        // getPageIndexAt gets the point relative to the view centre, while the text lookup below
        // uses the point plus the view's scroll minus the page origin, which gives page-local
        // coordinates.
        int shiftedX = x - (this.viewWidth / 2);
        int shiftedY = y - (this.viewHeight / 2);
        PageLayout pageLayout = this.view.getPageLayout(getPageIndexAt(shiftedX, shiftedY));
        if (pageLayout != null) {
            int pageIndex = pageLayout.getState().getPageIndex();
            // Text-block zoom only applies at the resting zoom; at any other zoom the call returns
            // false without zooming.
            if (this.zoom == this.normalZoom) {
                RectF pageTextBlock = pageLayout.getPageTextBlock((this.view.getScrollX() + x) - getPageLeft(pageIndex), (this.view.getScrollY() + y) - getPageTop(pageIndex));
                if (pageTextBlock != null) {
                    zoomToRect(pageTextBlock, pageIndex, 400L);
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public void layoutPage(@NonNull PageLayout pageLayout) {
        int pageIndex = pageLayout.getState().getPageIndex();
        int pageLeft = getPageLeft(pageIndex);
        int pageTop = getPageTop(pageIndex);
        pageLayout.layout(pageLeft, pageTop, getPageWidth(pageIndex) + pageLeft, getPageHeight(pageIndex) + pageTop);
    }

    private void zoomToPointOnPage(int x, int y, int pageIndex, float targetZoom, long durationMs) {
        // Maps the page point through the page matrix, then centres on it a rect the size of the
        // view divided by the zoom ratio, which scrollToRect animates the screen onto. With a
        // 1000x800 view, zoom 1 and target 2, the rect is 500x400 with halves of 250 and 200; the
        // halves come from integer division, so odd sizes lose half a pixel.
        PointF point = new PointF(x, y);
        MatrixUtils.mapPoint(point, getPageMatrix(pageIndex, null));
        float zoomRatio = targetZoom / this.zoom;
        int rectWidth = (int) (this.viewWidth / zoomRatio);
        int rectHeight = (int) (this.viewHeight / zoomRatio);
        float halfWidth = rectWidth / 2;
        float halfHeight = rectHeight / 2;
        scrollToRect(new RectF(point.x - halfWidth, point.y - halfHeight, point.x + halfWidth, point.y + halfHeight), pageIndex, durationMs);
    }

    @Override
    protected void onFlingChanged(boolean finished) {
        // Only the end of a fling matters here: it clears animating and stopped and refreshes the
        // layout.
        if (finished) {
            this.animating = false;
            this.stopped = false;
            updateLayout();
        }
    }

    @Override
    public boolean updateScrollPosition() {
        this.view.onScrollUpdate();
        // Returns true while the scroller still has offsets to deliver, so callers keep polling,
        // and false once it is done.
        if (this.scroller.computeScrollOffset()) {
            // Clamps to the scroll bounds when not animating, or at or above normalZoom after a
            // stop; during a zoomed-out animation the raw scroller values pass through, so content
            // can move past the bounds.
            if (!this.animating || (this.zoom >= this.normalZoom && this.stopped)) {
                this.scrollX = FrameworkUtils.clampToRange(this.scroller.getCurrX(), getMaxScrollX(), getMinScrollX());
                this.scrollY = FrameworkUtils.clampToRange(this.scroller.getCurrY(), getMaxScrollY(), getMinScrollY());
            } else {
                this.scrollX = this.scroller.getCurrX();
                this.scrollY = this.scroller.getCurrY();
            }
            // The page at (0, 0) becomes currentPage and is reported only at or above normalZoom,
            // so zoomed-out scrolling never changes the current page.
            int pageIndexAt = getPageIndexAt(0, 0);
            if (pageIndexAt != this.currentPage && this.zoom >= this.normalZoom) {
                this.view.onPageChanged(pageIndexAt);
                this.currentPage = pageIndexAt;
            }
            int childCount = this.view.getChildCount();
            // Only children with a pending layout request are re-measured, but every child is laid
            // out again at its page position.
            for (int i = 0; i < childCount; i++) {
                PageLayout pageLayout = this.view.getChildAt(i);
                if (pageLayout.isLayoutRequested()) {
                    measurePage(pageLayout, View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
                }
                layoutPage(pageLayout);
            }
            return true;
        }
        return false;
    }

    protected void zoomToRect(@NonNull RectF rect, @IntRange(from = 0) int pageIndex, long durationMs) {
        // Picks the zoom at which the rect's width fills the view: at zoom 1 with a 1080-wide view
        // and a 540-wide rect, the target is 2.0. The focus point comes from the rect's edges in
        // view coordinates, bounded by 0 and the view size.
        float targetZoom = (this.zoom * this.viewWidth) / rect.width();
        int pageLeft = getPageLeft(pageIndex) - this.view.getScrollX();
        int focusX = ZoomAnimator.computeClampedOffset(((int) rect.left) + pageLeft, pageLeft + ((int) rect.right), 0, this.viewWidth);
        int pageTop = getPageTop(pageIndex) - this.view.getScrollY();
        this.zoomHelper.animateTo(focusX, ZoomAnimator.computeClampedOffset(((int) rect.top) + pageTop, pageTop + ((int) rect.bottom), 0, this.viewHeight), this.zoom, targetZoom, durationMs);
    }

    @Override
    protected void onZoomChanged(float newZoom) {
        // Values within 0.1 of normalZoom snap to it: with normalZoom 1.0, a zoom of 1.07 becomes
        // 1.0 and the fit size resets to the base size.
        this.zoom = newZoom;
        if (Math.abs(this.zoom - this.normalZoom) < 0.1d) {
            this.zoom = this.normalZoom;
            this.fitWidth = this.baseWidth;
            this.fitHeight = this.baseHeight;
        }
        // Every child is re-measured and re-laid at the new zoom and redrawn on the next animation
        // frame.
        int childCount = this.view.getChildCount();
        for (int i = 0; i < childCount; i++) {
            PageLayout pageLayout = this.view.getChildAt(i);
            measurePage(pageLayout, View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
            layoutPage(pageLayout);
            ViewCompat.postInvalidateOnAnimation(pageLayout);
        }
        // Below normalZoom the saved point is replayed after 50 ms and animating is set; at or
        // above it, animating is cleared unless scrolling was stopped, in which case it is left as
        // it is.
        if (this.zoom < this.normalZoom) {
            this.view.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    DocumentScrollLayout.this.scrollToSavedPoint();
                }
            }, 50L);
            this.animating = true;
        } else if (this.stopped) {
        } else {
            this.animating = false;
        }
    }

    @Override
    public void zoomBy(int x, int y, @IntRange(from = 0) int pageIndex, float factor, long durationMs) {
        // The target is the current zoom times factor, e.g. 2.0 x 1.5 = 3.0, with no clamping
        // here.
        zoomToPointDelayed(x, y, pageIndex, this.zoom * factor, durationMs, 0L);
    }

    @Override
    protected void zoomToPointDelayed(final int x, final int y, @IntRange(from = 0) final int pageIndex, final float targetZoom, final long durationMs, long delayMs) {
        // Posting runs the zoom on the view's message queue after delayMs, and zoomToPointOnPage
        // reads the zoom at that time, not when the request was made.
        this.view.postDelayed(new Runnable() {
            @Override
            public final void run() {
                DocumentScrollLayout.this.zoomToPointOnPage(x, y, pageIndex, targetZoom, durationMs);
            }
        }, delayMs);
    }

    @Override
    public void showRect(@NonNull RectF rect, @IntRange(from = 0) int pageIndex, long durationMs) {
        // Maps into a new rect, so the caller's rect stays unchanged; scrollToRect then shifts the
        // mapped copy.
        RectF mappedRect = new RectF();
        MatrixUtils.mapRect(rect, mappedRect, getPageMatrix(pageIndex, null));
        scrollToRect(mappedRect, pageIndex, durationMs);
    }

    @Override
    public void fling(int x, int y, int duration) {
        // The scroll delta is the view center minus the point, which moves (x, y) to the center
        // over duration.
        this.scroller.startScroll(this.scrollX, this.scrollY, (this.viewWidth / 2) - x, (this.viewHeight / 2) - y, duration);
        ViewCompat.postInvalidateOnAnimation(this.view);
    }

    @Override
    protected void moveRect(@NonNull RectF rect, long durationMs) {
        // Unlike scrollToRect, the rect is offset by the current scroll position rather than a
        // page origin, and it is again modified in place.
        if (rect.width() == 0.0f) {
            return;
        }
        int currentScrollX = this.scrollX;
        int currentScrollY = this.scrollY;
        RectF screenRect = new RectF(0.0f, 0.0f, this.viewWidth, this.viewHeight);
        rect.left += currentScrollX;
        rect.right += currentScrollX;
        rect.top += currentScrollY;
        rect.bottom += currentScrollY;
        this.zoomHelper.animateRect(screenRect, rect, this.zoom, durationMs);
    }

    @Override
    public void ensureRectVisible(@NonNull RectF rect, @IntRange(from = 0) int pageIndex, long durationMs, boolean force) {
        // Works on a copy, mapped through the page matrix and shifted by the difference between
        // the target page's origin and the current page's, so it is compared against the viewport
        // relative to the current page.
        RectF mappedRect = new RectF(rect);
        MatrixUtils.mapRect(mappedRect, getPageMatrix(pageIndex, null));
        RectF viewport = getViewport();
        int pageLeft = getPageLeft(pageIndex) - getPageLeft(this.currentPage);
        int pageTop = getPageTop(pageIndex) - getPageTop(this.currentPage);
        mappedRect.left += pageLeft;
        mappedRect.right += pageLeft;
        mappedRect.top += pageTop;
        mappedRect.bottom += pageTop;
        // force zooms even when the rect already fits.
        if (force || !viewport.contains(mappedRect)) {
            // The fitted zoom is capped at the current zoom, so this only zooms out or holds: a
            // viewport 1000 wide, a rect 2000 wide and zoom 2 give widthScale 0.5 and zoom 1.0. It
            // is then clamped between the larger of the minimum fit and minimum zoom and the
            // maximum zoom. The zoom centres on the unmapped rect, which zoomToPointOnPage maps
            // itself, after 100 ms.
            float widthScale = viewport.width() / mappedRect.width();
            float heightScale = viewport.height() / mappedRect.height();
            float zoomCap = this.zoom;
            float currentZoom = this.zoom;
            float fittedZoom = Math.min(zoomCap, Math.min(widthScale * currentZoom, currentZoom * heightScale));
            float minAllowedZoom = Math.max(getMinFitZoom(), getMinZoom());
            float maxZoom = getMaxZoom();
            zoomToPointDelayed((int) rect.centerX(), (int) rect.centerY(), pageIndex, FrameworkUtils.clampToRange(fittedZoom, minAllowedZoom, maxZoom), durationMs, 100L);
        }
    }
}
