/*
 * Keeps the zoom and pan state of a spread layout in which the current page and the page after it
 * are sized at the live `zoomLevel` and placed by `offsetX`/`offsetY`, while every other page is
 * sized at `minZoom` and centered in its spread. Three animators move things. `scroller` moves the
 * document view's scroll position between spreads, `zoomScroller` moves `offsetX`/`offsetY` inside
 * the viewport, and `zoomAnimator` runs zoom transitions. `isAnimating` is the per-frame step: it
 * advances whichever scroller is running, places the current pair's page layouts again, and once
 * motion stops either settles within the spread or calls `setCurrentPage` to move to the spread
 * under the scroll position. `canZoomIn` measures focal movement against the point that
 * `canZoomOut` stored, so `canZoomOut` has to run first in a pinch.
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

public abstract class DocumentScrollController extends DualPageLayout {
    private final PointF p = new PointF();
    private final PointF temp = new PointF();
    private final Matrix m = new Matrix();
    /**
     * Index of the page whose pair gets the live zoom; `isNearCurrentPage` compares against it and
     * against the page after it.
     */
    protected int currentPage = 0;
    /**
     * Moves the document view's scroll position; `isAnimating` clamps each step to the scroll
     * range before applying it.
     */
    @NonNull
    OverScroller scroller;
    /**
     * Animates `offsetX`/`offsetY` instead of the view scroll; `isAnimating` copies its current
     * position into the offsets on each frame.
     */
    @NonNull
    FlingScroller zoomScroller;
    /**
     * Runs the zoom transitions started by double tap, text-block zoom and the rect-based scroll
     * methods.
     */
    @NonNull
    private ZoomAnimator zoomAnimator;
    /**
     * Top of the current spread in view coordinates, before the page is centered vertically inside
     * the spread; it is negative once the spread is taller than the view.
     */
    int offsetY;
    /**
     * Left edge of the current spread in view coordinates; it lies in [getMinScrollX(),
     * layoutPages()] after clamping.
     */
    int offsetX;
    /**
     * Set by `canZoomOut` when a scale gesture starts and cleared by `isScrolling`.
     */
    boolean touchActive;
    float zoomLevel;
    /**
     * Holds the result of the most recent spread-alignment check; while false, the double-tap
     * handler ignores taps and `isAnimating` does not move the offsets.
     */
    boolean gesturesEnabled;
    /**
     * True while a zoom is still animating or the scroll position is off the current spread; while
     * it is set, `isAnimating` applies the `zoomScroller` offsets without clamping them.
     */
    private boolean snapping;
    /**
     * Asks `isAnimating` to choose the settled page once through `findSettledPage` after a zoom
     * gesture ends.
     */
    private boolean pendingSettle;
    /**
     * Written by `isScrolling` from the view's scroll position.
     */
    int savedScrollY;
    int savedScrollX;

    /**
     * Sets the starting offsets so that the spread of `currentPage` is centered at `minZoom`;
     * `offsetX` and `offsetY` use the same formulas that `getPageCount` and `getPageWidth` apply
     * to spreads away from the current page.
     */
    DocumentScrollController(@NonNull DocumentView documentView, int width, int height, float minZoom, float midZoom, float maxZoom, int currentPage, boolean showCoverPage, boolean doublePageMode, boolean rightPageAlwaysSingle, @NonNull DocumentPages pages) {
        super(documentView, width, height, minZoom, midZoom, maxZoom, currentPage, showCoverPage, doublePageMode, rightPageAlwaysSingle, pages);
        this.snapping = false;
        this.pendingSettle = false;
        this.zoomLevel = this.minZoom;
        this.gesturesEnabled = true;
        Context context = documentView.getContext();
        this.scroller = new OverScroller(context);
        this.zoomScroller = new FlingScroller(context);
        this.zoomAnimator = new ZoomAnimator(documentView, this);
        int leftSpread = getLeftOfSpread(pages.getSpreadOfPage(this.currentPage));
        // For a spread whose position has ordinal 0, the gap between the two pages is taken from
        // the spare width. For example, a width of 1000, a spread width of 800 at `minZoom` 1 and
        // a gap of 20 leave 180, so `offsetX` becomes 90. Other spreads center one page.
        if (getPagePosition(leftSpread).ordinal() != 0) {
            this.offsetX = Math.max((width - this.getScaledPageWidth(this.currentPage)) / 2, 0);
        } else {
            float spareHorizontalSpace = (float)width - this.getSpreadWidth(this.currentPage) * minZoom - (float)this.pageGap;
            this.offsetX = (int)Math.max(spareHorizontalSpace / 2.0F, 0.0F);
        }

        // First centers the spread vertically, then centers the page inside the spread height. For
        // example, a height of 1200, a spread height of 1000 and a page height of 800 give 100 +
        // 100 = 200.
        int visibleHeight = (int)(this.getSpreadHeight(this.currentPage) * minZoom);
        int offsetInWhitespace = (visibleHeight - this.getPageOffset(this.currentPage)) / 2;
        this.offsetY = Math.max(0, (height - visibleHeight) / 2) + offsetInWhitespace;
    }

    // When zoomed in, picks the page of the current pair that lies under the horizontal center of the view.
    private int findSettledPage() {
        int settledPage = this.getLeftOfPair(this.currentPage);
        int nextPage = this.getNextPage(settledPage);
        // Above `minZoom` (with 0.01 of tolerance), if the left page's right edge lies at or left
        // of the view center, the next page becomes current. For example, a view width of 1000,
        // `offsetX` 50 and a page width of 400 give 450 <= 500. With `offsetX` -300 and a width of
        // 700, the test is 700 <= 800.
        if (nextPage != -1 && this.zoomLevel > this.getMinZoom() + 0.01F) {
            boolean pageOnFirstEdge = this.offsetX > 0 ? this.getScaledPageWidth(settledPage) + this.offsetX <= this.viewWidth / 2 : this.getScaledPageWidth(settledPage) <= this.viewWidth / 2 + -this.offsetX;
            if (pageOnFirstEdge) {
                settledPage = nextPage;
            }
        }

        return settledPage;
    }

    /**
     * Upper bound for `offsetY`: the spare height when the zoomed spread fits, otherwise 0.
     */
    int getMaxScrollY() {
        return (int)Math.max((float)this.viewHeight - this.getSpreadHeight(this.currentPage) * this.zoomLevel, 0.0F);
    }

    /**
     * Lower bound for `offsetX`: negative by the amount the zoomed spread, plus the gap for a
     * two-page spread, overflows the view, otherwise 0.
     */
    int getMinScrollX() {
        return (int)Math.min((float)this.viewWidth - this.getSpreadWidth(this.currentPage) * this.zoomLevel - (float)(this.isSingle(this.currentPage) ? 0 : this.pageGap), 0.0F);
    }

    /**
     * Lower bound for `offsetY`; together with `getMaxScrollY` it gives [0, spare] when the spread
     * fits and [-overflow, 0] when it doesn't.
     */
    int getMinScrollY() {
        return (int)Math.min((float)this.viewHeight - this.getSpreadHeight(this.currentPage) * this.zoomLevel, 0.0F);
    }

    @Override
    public int getPageOffset(@IntRange(from = 0L) int page) {
        boolean zoom = this.isNearCurrentPage(page);
        return (int)(this.pageSizes.get(page).height * (zoom ? this.zoomLevel : this.minZoom));
    }

    @Override
    public int getPageCount(@IntRange(from = 0L) int page) {
        int spreadPage = this.layoutConfig.getSpreadOfPage(page);
        boolean currentPageSpread = this.isNearCurrentPage(page);
        int offsetInSpread;
        switch(this.getPagePosition(spreadPage).ordinal()) {
            case 1:
                int prevSpreadPage = spreadPage - 1;
                int lastPage = this.layoutConfig.getSpreadStartPage(prevSpreadPage);
                offsetInSpread = this.getPageCount(lastPage) - this.getPageLeft(prevSpreadPage);
                offsetInSpread += this.getScaledPageWidth(lastPage) + this.pageGap;
                break;
            case 0:
                float spareHorizontalSpace = (float)this.viewWidth - this.getSpreadWidth(page) * this.minZoom - (float)this.pageGap;
                offsetInSpread = currentPageSpread ? this.offsetX : (int)Math.max(spareHorizontalSpace / 2.0F, 0.0F);
                break;
            default:
                offsetInSpread = currentPageSpread ? this.offsetX : Math.max((this.viewWidth - this.getScaledPageWidth(page)) / 2, 0);
        }

        return offsetInSpread + this.getPageLeft(spreadPage);
    }

    @Override
    public int getPageWidth(@IntRange(from = 0L) int page) {
        int spreadPage = this.layoutConfig.getSpreadOfPage(page);
        boolean currentPageSpread = this.isNearCurrentPage(page);
        int offsetInSpread;
        int visibleHeight = (int)(this.getSpreadHeight(page) * (currentPageSpread ? this.zoomLevel : this.minZoom));
        int offsetInWhitespace = (visibleHeight - this.getPageOffset(page)) / 2;
        offsetInSpread = (currentPageSpread ? this.offsetY : Math.max(0, (this.viewHeight - visibleHeight) / 2)) + offsetInWhitespace;
        return offsetInSpread + this.getPageTop(spreadPage);
    }

    @Override
    public float getPageZoom(@IntRange(from = 0L) int page) {
        return this.isNearCurrentPage(page) ? this.zoomLevel : this.minZoom;
    }

    @Override
    public void scrollToPageIndex(@IntRange(from = 0L) int pageIndex) {
        int distanceFromCurrentPage = Math.abs(pageIndex - this.currentPage);
        boolean pageNearCurrentPage = distanceFromCurrentPage <= 4;
        this.setPageVisibility(pageIndex, pageNearCurrentPage);
    }

    /**
     * Scaled width of a page, using the same zoom choice as `getPageOffset`.
     */
    public int getScaledPageWidth(@IntRange(from = 0L) int page) {
        boolean zoom = this.isNearCurrentPage(page);
        return (int)(this.pageSizes.get(page).width * (zoom ? this.zoomLevel : this.minZoom));
    }

    /**
     * When the target lies outside the current pair, the zoom resets to `minZoom` and the offsets
     * are computed before `currentPage` changes. The target then still counts as "not near", so
     * `getPageCount`/`getPageWidth` return its centered resting position and not one derived from
     * the old `offsetX`/`offsetY`.
     */
    void setCurrentPage(@IntRange(from = 0L) int currentPage) {
        boolean pageChanged = !this.isNearCurrentPage(currentPage);
        if (pageChanged) {
            this.zoomLevel = this.minZoom;
            int position = getLeftOfSpread(this.layoutConfig.getSpreadOfPage(currentPage));
            int startPage = this.layoutConfig.getSpreadStartPage(position);
            int endPage = this.getSpreadAnchor(currentPage);
            this.offsetX = this.getPageCount(startPage) - this.getPageLeft(position);
            this.offsetY = this.getPageWidth(endPage) - this.getPageTop(endPage);
        }

        int prevPage = this.currentPage;
        this.currentPage = currentPage;
        // The previous page is no longer in the live pair, so it is measured and placed again at
        // `minZoom`.
        if (pageChanged) {
            PageLayout prevPageLayout = this.documentView.getPageLayout(prevPage);
            if (prevPageLayout != null) {
                this.layoutPage(prevPageLayout, View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
                this.attachPageLayout(prevPageLayout);
            }

            PageLayout newPageLayout = this.documentView.getPageLayout(this.getNextPage(prevPage));
            if (newPageLayout != null) {
                this.layoutPage(newPageLayout, View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
                this.attachPageLayout(newPageLayout);
            }
        }
    }

    @Override
    public boolean isZooming() {
        return this.snapping;
    }

    @Override
    public boolean isScrolling() {
        this.touchActive = false;
        this.layoutDirty = true;
        this.scroller.forceFinished(true);
        this.savedScrollX = this.documentView.getScrollX();
        this.savedScrollY = this.documentView.getScrollY();
        return true;
    }

    @Override
    public void onTimerFired() {
        this.setZoomEnabled(true);
    }

    /**
     * Upper bound for `offsetX`: the horizontal space left next to the zoomed spread, including
     * the gap for two pages, and never below 0.
     */
    int layoutPages() {
        float spareHorizontalSpace = (float)this.viewWidth - this.getSpreadWidth(this.currentPage) * this.zoomLevel - (float)(this.isSingle(this.currentPage) ? 0 : this.pageGap);
        return (int)Math.max(spareHorizontalSpace, 0.0F);
    }

    @Override
    public void layoutPage(@NonNull PageLayout layout, int widthSpec, int heightSpec) {
        int page = layout.getState().getPageIndex();
        int width = this.getScaledPageWidth(page);
        int height = this.getPageOffset(page);
        layout.measure(View.MeasureSpec.makeMeasureSpec(width, widthSpec), View.MeasureSpec.makeMeasureSpec(height, heightSpec));
    }

    // Double tap: zooms onto a text block, back out to the minimum zoom, or in around the tapped point.
    @Override
    public boolean isPageVisible(int pageX, int pageY) {
        if (!this.gesturesEnabled) {
            return false;
        } else {
            // Clearing `layoutDirty` keeps `setZoomEnabled` from reacting, and keeps the settle
            // step in `isAnimating` from running, until a scroll marks the layout dirty again.
            this.layoutDirty = false;
            int nextPage = this.getNextPage(this.currentPage);
            if (this.zoomLevel == this.minZoom) {
                if (this.selectTextBlock(this.currentPage, pageX, pageY)) {
                    return true;
                }

                if (nextPage != -1 && this.selectTextBlock(nextPage, pageX, pageY)) {
                    return true;
                }
            }

            if (this.zoomLevel != this.minZoom) {
                float spreadWidth = this.getSpreadWidth(this.currentPage) + (float)(!this.isSingle(this.currentPage) ? this.pageGap : 0);
                float spreadHeight = this.getSpreadHeight(this.currentPage);
                int startOffsetX = this.offsetX;
                int startOffsetY = this.offsetY;
                float centeredX = ((float)this.viewWidth - spreadWidth) / 2.0F;
                float centeredY = ((float)this.viewHeight - spreadHeight) / 2.0F;
                // The target center is clamped so the zoomed-out spread stays inside the range
                // covered at the current zoom. When the spread is taller than the view, the tapped
                // y is used as the vertical anchor.
                int newCenterX = ZoomAnimator.clampOffsetInRange((int)centeredX, (int)(centeredX + spreadWidth), startOffsetX, (int)(spreadWidth * this.zoomLevel + (float)startOffsetX));
                int newCenterY = ZoomAnimator.clampOffsetInRange((int)centeredY, (int)(centeredY + spreadHeight), startOffsetY, (int)(this.zoomLevel * spreadHeight + (float)startOffsetY));
                this.zoomAnimator.startZoom(newCenterX, spreadHeight > (float)this.viewHeight ? (float)pageY : newCenterY, this.zoomLevel, this.minZoom, 400L);
            } else {
                float newZoom = this.zoomLevel * 2.5F;
                float startScrollOffsetX = (float)this.offsetX;
                // The factor is 2.5 / 1.5 ≈ 1.67. With `offsetX` 60, `xScrollOffset` is 100, so on
                // a 1000-wide view the tap x is clamped to [100, 900]. If the clamp range is
                // empty, the view center is used.
                float factor = 2.5F / (2.5F - 1.0F);
                int xScrollOffset = (int)(startScrollOffsetX * factor);
                int minX = xScrollOffset;
                int maxX = this.viewWidth - xScrollOffset;
                if (xScrollOffset >= maxX) {
                    pageX = this.viewWidth / 2;
                } else {
                    pageX = MathUtils.clampInt(pageX, minX, maxX);
                }

                int yScrollOffset = (int)((float)this.offsetY * factor);
                int minY = yScrollOffset;
                int maxY = this.viewHeight - yScrollOffset;
                if (yScrollOffset >= maxY) {
                    pageY = this.viewHeight / 2;
                } else {
                    pageY = MathUtils.clampInt(pageY, minY, maxY);
                }

                this.zoomAnimator.startZoom(pageX, pageY, this.zoomLevel, newZoom, 400L);
            }

            return true;
        }
    }

    @Override
    public void attachPageLayout(@NonNull PageLayout layout) {
        // Positions the measured layout at the page's layout x/y from
        // `getPageCount`/`getPageWidth`, with the scaled width and height.
        int page = layout.getState().getPageIndex();
        int x = this.getPageCount(page);
        int y = this.getPageWidth(page);
        layout.layout(x, y, x + this.getScaledPageWidth(page), y + this.getPageOffset(page));
    }

    @Override
    public void setZoomEnabled(boolean blinkPosition) {
        // `isAnimating` is called for its effects too: it advances the scrollers and may change
        // `currentPage` before the checks below. `scrollToCurrentPage(false)` only checks whether
        // the offsets are already centered, and starts nothing.
        boolean isAnimating = this.isAnimating();
        boolean scrolledToCurrentPage = this.scrollToCurrentPage(false);
        if ((!isAnimating || scrolledToCurrentPage) && !this.snapping) {
            // Acts when the layout is not dirty and no zoom is snapping: it scrolls to the spread
            // under the current scroll position, then centers the offsets. Both steps animate.
            if (!this.layoutDirty) {
                int scrollX = this.documentView.getScrollX();
                int scrollY = this.documentView.getScrollY();
                int rightPage = getLeftOfSpread(this.getSpreadAtScroll(scrollX, scrollY));
                this.gesturesEnabled = this.scrollToPageAnimated(rightPage, true, blinkPosition);
                this.scrollToCenterOfPage(!this.snapping, blinkPosition);
            }
        }
    }

    @Override
    public void setPageVisibility(@IntRange(from = 0L) int page, boolean currentPage) {
        this.setCurrentPage(page);
        int leftPage = getLeftOfSpread(this.layoutConfig.getSpreadOfPage(page));
        boolean scrolled = this.scrollPageIntoView(leftPage, false);
        int scrollX;
        int scrollY;
        int maxX;
        if (!scrolled) {
            scrollX = this.scroller.getCurrX();
            scrollY = this.scroller.getCurrY();
            // The target is the spread's origin clamped to the scroll range, so spreads near the
            // end of the document don't scroll past it.
            maxX = MathUtils.clampInt(this.getPageLeft(leftPage), 0, this.getMaxScrollRangeX());
            int maxY = MathUtils.clampInt(this.getPageTop(leftPage), 0, this.getMaxScrollRangeY());
            this.scroller.startScroll(scrollX, scrollY, maxX - scrollX, maxY - scrollY, currentPage ? 400 : 0);
            ViewCompat.postInvalidateOnAnimation(this.documentView);
        } else {
            // The view is already at the spread, so only the offsets inside it are centered, with
            // animation.
            this.scrollToCurrentPage(true);
        }

    }

    @Override
    public boolean canZoomOut(float scaleFactor, float oldX, float oldY) {
        this.touchActive = true;
        int leftPage = getLeftOfSpread(this.layoutConfig.getSpreadOfPage(this.currentPage));
        this.snapping = this.scrollPageIntoView(leftPage, false);
        this.p.set(oldX, oldY);
        this.documentView.getViewMatrix(this.currentPage, this.m);
        MatrixUtils.mapPointInPlace(this.p, this.m);
        return this.snapping;
    }

    @Override
    public void setAnimating(boolean relayout) {
        if (relayout) {
            this.snapping = !this.zoomAnimator.isFinished();
            this.layoutDirty = false;
            this.pendingSettle = true;
            this.restartTimer();
        }

    }

    @Override
    protected void scrollToRectInternal(@NonNull RectF visibleRect, @IntRange(from = 0L) int page, long duration) {
        this.scrollRectToPage(visibleRect, page, duration, true);
    }

    /**
     * Rebuilds the saved zoom as a viewport-sized rect divided by the zoom and centered on the
     * saved center. For example, a width of 1000 at zoom 2 gives a rect 500 wide, with a
     * half-width of 250. The rect is moved into the spread by `mapToView` and applied with no
     * animation.
     */
    private void applyViewState(DocumentLayout.ViewState viewState) {
        float zoomTarget = viewState.currentZoom;
        if (zoomTarget != this.minZoom) {
            PointF center = UiUtils.getCenter(viewState.visibleRectCenter);
            MatrixUtils.mapPoint(center, this.getPageMatrix(viewState.currentPageIndex, null));
            float visibleWidth = (float)this.viewWidth / zoomTarget;
            float visibleHeight = (float)this.viewHeight / zoomTarget;
            int visibleRectWidth = (int)visibleWidth / 2;
            int visibleRectHeight = (int)visibleHeight / 2;
            float left = center.x - (float)visibleRectWidth;
            float top = center.y - (float)visibleRectHeight;
            float right = center.x + (float)visibleRectWidth;
            float bottom = center.y + (float)visibleRectHeight;
            this.scrollToRectAt(this.mapToView(new RectF(left, top, right, bottom)), 0L);
        }

        // The state counts as restored only when it is still the cached one; a newer
        // `setViewState` call replaces the cache and suppresses this notification.
        if (this.cachedViewState == viewState) {
            this.cachedViewState = null;
            this.documentView.onViewStateRestored();
        }

    }

    @Override
    public boolean isAnimating() {
        PageLayout currentPageLayout;
        // Picks the settled page once the layout is dirty and no snap is pending, or when a settle
        // was requested after a zoom.
        if ((!this.snapping || this.pendingSettle) && this.layoutDirty) {
            this.pendingSettle = false;
            this.currentPage = this.findSettledPage();
        }

        // A running spread scroll takes priority: its position is clamped, applied to the view,
        // and reported as the current page.
        if (this.scroller.computeScrollOffset()) {
            int scrollX = MathUtils.clampInt(this.scroller.getCurrX(), 0, this.getMaxScrollRangeX());
            int scrollY = MathUtils.clampInt(this.scroller.getCurrY(), 0, this.getMaxScrollRangeY());
            this.documentView.scrollTo(scrollX, scrollY);
            int leftPage = this.getPageAtScroll(scrollX, scrollY);
            this.documentView.updateCurrentPage(leftPage);
            return true;
        } else {
            int scrollX = this.documentView.getScrollX();
            int scrollY = this.documentView.getScrollY();
            int leftPage = this.getPageAtScroll(scrollX, scrollY);
            int rightPage = getLeftOfSpread(this.layoutConfig.getSpreadOfPage(leftPage));
            int nextPage = this.getNextPage(leftPage);
            boolean pageAlreadyVisible = this.currentPage == leftPage;
            // The page under the scroll position may be the second page of the current pair; in
            // that case no page switch is needed.
            boolean nextPageAlreadyVisible = this.currentPage == nextPage && nextPage != -1;
            this.gesturesEnabled = this.scrollPageIntoView(rightPage, false);
            // The offsets are only animated while the view sits on the current spread or the page
            // under the scroll is part of the current pair; otherwise the branch below switches
            // spreads.
            if (!this.gesturesEnabled || pageAlreadyVisible || nextPageAlreadyVisible) {
                this.documentView.updateVisiblePages();
                if (this.zoomScroller.computeScrollOffset() && this.gesturesEnabled) {
                    // During a snap the raw scroller values are used, so an overshoot can show
                    // while the zoom animation runs; otherwise the offsets are kept within the
                    // spread's bounds.
                    if (this.snapping) {
                        this.offsetX = this.zoomScroller.getCurrX();
                        this.offsetY = this.zoomScroller.getCurrY();
                    } else {
                        this.offsetX = MathUtils.clampInt(this.zoomScroller.getCurrX(), this.getMinScrollX(), this.layoutPages());
                        this.offsetY = MathUtils.clampInt(this.zoomScroller.getCurrY(), this.getMinScrollY(), this.getMaxScrollY());
                    }

                    currentPageLayout = this.documentView.getPageLayout(this.currentPage);
                    if (currentPageLayout != null) {
                        this.attachPageLayout(currentPageLayout);
                    }

                    PageLayout nextPageLayout = this.documentView.getPageLayout(this.getNextPage(this.currentPage));
                    if (nextPageLayout != null) {
                        this.attachPageLayout(nextPageLayout);
                    }

                    return true;
                } else {
                    // Once the offsets stop moving and no snap is running, a pending settle picks
                    // the page under the view center.
                    if (!this.snapping && this.pendingSettle) {
                        this.pendingSettle = false;
                        this.currentPage = this.findSettledPage();
                    }

                    return false;
                }
            } else {
                // The scroll stopped on a different spread, so that spread becomes current, which
                // resets its zoom and offsets through `setCurrentPage`.
                this.setCurrentPage(leftPage);
                this.documentView.updateVisiblePages();
                ViewCompat.postInvalidateOnAnimation(this.documentView);
                return false;
            }
        }
    }

    /**
     * Converts the page point with the page matrix, then targets a rect of the viewport size
     * divided by the zoom ratio. For example, going from zoom 1 to 2 in a 1000×1600 view targets a
     * 500×800 rect centered on the point.
     */
    public void zoomToPage(int pageX, int pageY, @IntRange(from = 0L) int page, float zoomTarget, long time) {
        PointF point = new PointF((float)pageX, (float)pageY);
        MatrixUtils.mapPoint(point, this.getPageMatrix(page, null));
        float ratio = zoomTarget / this.zoomLevel;
        int width = (int)((float)this.viewWidth / ratio);
        int height = (int)((float)this.viewHeight / ratio);
        float left = point.x - (float)(width / 2);
        float top = point.y - (float)(height / 2);
        float right = point.x + (float)(width / 2);
        float bottom = point.y + (float)(height / 2);
        this.scrollRectToPage(new RectF(left, top, right, bottom), page, time, true);
    }

    /**
     * A page counts as near when it is the current page or the page that follows it.
     */
    private boolean isNearCurrentPage(@IntRange(from = 0L) int page) {
        return page == this.currentPage || page == this.getNextPage(this.currentPage);
    }

    /**
     * Shifts the rect by the page's offset inside its spread, so that a rect on the second page of
     * a pair lands in spread coordinates. Clamping is optional, then the whole view rect is
     * animated onto it.
     */
    private void scrollRectToPage(@NonNull RectF visibleRect, @IntRange(from = 0L) int targetPage, long duration, boolean blinkPosition) {
        int spreadPage = this.layoutConfig.getSpreadOfPage(targetPage);
        RectF viewRect = new RectF(0.0F, 0.0F, (float)this.viewWidth, (float)this.viewHeight);
        int dX = this.getPageCount(targetPage) - this.getPageLeft(spreadPage);
        int dY = this.getPageWidth(targetPage) - this.getPageTop(spreadPage);
        visibleRect.left += (float)dX;
        visibleRect.right += (float)dX;
        visibleRect.top += (float)dY;
        visibleRect.bottom += (float)dY;
        if (blinkPosition) {
            this.clampRectToPageBounds(visibleRect, targetPage);
        }

        this.zoomAnimator.startZoom(viewRect, visibleRect, this.zoomLevel, duration);
    }

    /**
     * Zooms so that the rect fills the view width. For example, at zoom 1, a width of 1000 and a
     * block 400 wide give a new zoom of 2.5. On a RIGHT-position page the gap is removed from the
     * shift and then added back divided by the new zoom.
     */
    protected void scrollRectIntoPage(@NonNull RectF visibleRect, @IntRange(from = 0L) int targetPage, long duration) {
        int spreadPage = this.layoutConfig.getSpreadOfPage(targetPage);
        boolean isRightSide = this.getPagePosition(spreadPage) == PagePosition.RIGHT;
        int dX = this.getPageCount(targetPage) - this.getPageLeft(spreadPage) - (isRightSide ? this.pageGap : 0);
        int dY = this.getPageWidth(targetPage) - this.getPageTop(spreadPage);
        int left = (int)visibleRect.left + dX;
        int right = (int)visibleRect.right + dX;
        int top = (int)visibleRect.top + dY;
        int bottom = (int)visibleRect.bottom + dY;
        // Keeps the block's left and top edges within the view's bounds before they are used as
        // the zoom anchor.
        left = ZoomAnimator.clampOffsetInRange(left, right, 0, this.viewWidth);
        top = ZoomAnimator.clampOffsetInRange(top, bottom, 0, this.viewHeight);
        float newZoom = this.zoomLevel * this.viewWidth / visibleRect.width();
        this.zoomAnimator.startZoom((float)left + (isRightSide ? (float)this.pageGap / newZoom : 0.0F), (float)top, this.zoomLevel, newZoom, duration);
    }

    private boolean selectTextBlock(int page, int x, int y) {
        PageLayout pageLayout = this.documentView.getPageLayout(page);
        if (pageLayout == null) {
            return false;
        } else {
            int scrollX = this.documentView.getScrollX();
            int scrollY = this.documentView.getScrollY();
            // Converts the tap from view to page-local coordinates by adding the view scroll and
            // subtracting the page's layout position.
            RectF pageTextBlock = pageLayout.getPageTextBlock(scrollX + x - this.getPageCount(page), scrollY + y - this.getPageWidth(page));
            if (pageTextBlock != null) {
                this.scrollRectIntoPage(pageTextBlock, page, 400L);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * With `withDuration` fixed to true, centering always takes 400 ms whenever `blinkPosition`
     * allows it to start.
     */
    boolean scrollToCurrentPage(boolean blinkPosition) {
        return this.scrollToCenterOfPage(blinkPosition, true);
    }

    /**
     * With `reset` false this only reports whether the view scroll equals the spread's origin, and
     * starts no scroll.
     */
    private boolean scrollPageIntoView(int targetX, boolean blinkPosition) {
        return this.scrollToPageAnimated(targetX, blinkPosition, true);
    }

    @Override
    public boolean canZoomIn(float totalScaleFactor, float newX, float newY) {
        float zoomLevel = this.zoomLevel * totalScaleFactor;
        zoomLevel = MathUtils.clampFloat(zoomLevel, this.midZoom, this.maxZoom);
        if (zoomLevel == this.zoomLevel) {
            return true;
        } else {
            this.zoomLevel = zoomLevel;
            this.temp.set(newX, newY);
            this.documentView.getViewMatrix(this.currentPage, this.m);
            MatrixUtils.mapPointInPlace(this.temp, this.m);
            int scrollX = (int)MatrixUtils.scaleDistance(this.temp.x - this.p.x, this.m);
            int scrollY = (int)(-MatrixUtils.scaleDistance(this.temp.y - this.p.y, this.m));
            // Both pages of the pair are measured and placed again at once, so they grow with the
            // new zoom before the offsets move.
            PageLayout currentPageLayout = this.documentView.getPageLayout(this.currentPage);
            if (currentPageLayout != null) {
                this.layoutPage(currentPageLayout, View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
                this.attachPageLayout(currentPageLayout);
                ViewCompat.postInvalidateOnAnimation(this.documentView);
            }

            PageLayout nextPageLayout = this.documentView.getPageLayout(this.getNextPage(this.currentPage));
            if (nextPageLayout != null) {
                this.layoutPage(nextPageLayout, View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
                this.attachPageLayout(nextPageLayout);
                ViewCompat.postInvalidateOnAnimation(this.documentView);
            }

            this.zoomScroller.startScroll(this.offsetX, this.offsetY, scrollX, scrollY, 0);
            return true;
        }
    }

    @Override
    public void setZoom(float zoomLevel) {
        this.snapping = false;
        this.pendingSettle = true;
        this.restartTimer();
    }

    @Override
    protected void animateZoomDuration(int centerX, int centerY, @IntRange(from = 0L) int page, float zoom, long duration, long delay) {
        // A page outside the current pair is switched to first and the zoom starts after the given
        // delay; a page in the pair zooms at once.
        if (!this.isNearCurrentPage(page)) {
            this.setPageVisibility(page, false);
        } else {
            delay = 0L;
        }

        this.documentView.postDelayed(() -> this.zoomToPage(centerX, centerY, page, zoom, duration), delay);
    }

    @Override
    public void scrollToRect(@NonNull RectF rect, @IntRange(from = 0L) int pageIndex, long duration) {
        // A page outside the current pair is switched to first and the zoom waits 500 ms; a page
        // in the pair zooms at once.
        long delay = this.currentPage != pageIndex && pageIndex != this.getNextPage(this.currentPage) ? 500L : 0L;
        if (delay != 0L) {
            this.setPageVisibility(pageIndex, false);
        }

        this.documentView.postDelayed(() -> this.zoomRectToPage(rect, pageIndex, duration), delay);
    }

    private void zoomRectToPage(RectF rect, @IntRange(from = 0L) int pageIndex, long duration) {
        RectF rectF = new RectF();
        // Maps the page-space rect with the page matrix before zooming onto it, with clamping.
        MatrixUtils.mapRect(rect, rectF, this.getPageMatrix(pageIndex, null));
        this.scrollRectToPage(rectF, pageIndex, duration, true);
    }

    @Override
    public void scrollToPage(int pageX, int pageY, int time) {
        // Animates the offsets so that the given view point moves to the view center; the delta is
        // center minus point.
        this.zoomScroller.startScroll(this.offsetX, this.offsetY, this.viewWidth / 2 + -pageX, this.viewHeight / 2 + -pageY, time);
        ViewCompat.postInvalidateOnAnimation(this.documentView);
    }

    @Override
    protected void scrollToRectAt(@NonNull RectF rect, long duration) {
        this.scrollRectToPage(rect, this.currentPage, duration, false);
    }

    @Override
    public void scrollToRectWithAnimation(@NonNull RectF rect, @IntRange(from = 0L) int pageIndex, long duration, boolean fromTextSelection) {
        RectF bounds = new RectF(rect);
        MatrixUtils.mapRectInPlace(bounds, this.getPageMatrix(pageIndex, null));
        RectF pageRect = this.getPageBounds(pageIndex);
        // A rect already fully inside a page of the current pair needs no movement, unless the
        // request comes from text selection.
        if (!fromTextSelection && this.isNearCurrentPage(pageIndex) && pageRect.contains(bounds)) {
            return;
        }

        // Zoom to fit the rect, capped at the page's current zoom and then clamped to [max(mid,
        // min), max]. For example, at page zoom 1 with ratios 4 and 5 the minimum is 1, which is
        // then raised to `midZoom` when `midZoom` is larger.
        float xRatio = pageRect.width() / bounds.width();
        float yRatio = pageRect.height() / bounds.height();
        float pageZoom = this.getPageZoom(pageIndex);
        float newX2 = xRatio * pageZoom;
        float newY2 = yRatio * pageZoom;
        float zoomTarget = MathUtils.clampFloat(Math.min(pageZoom, Math.min(newX2, newY2)), Math.max(this.getMidZoom(), this.getMinZoom()), this.getMaxZoom());
        this.animateZoomDuration((int)rect.centerX(), (int)rect.centerY(), pageIndex, zoomTarget, duration, 100L);
    }

    @Override
    @NonNull
    public RectF mapToView(@NonNull RectF bounds) {
        RectF temp = new RectF(bounds);
        int page = this.getCurrentPage();
        int pageHeight = (int)(this.getSpreadHeight(page) * this.zoomLevel);
        int pageWidth = (int)(this.getSpreadWidth(page) * this.zoomLevel);
        float translationY;
        if ((float)pageHeight < bounds.height()) {
            translationY = -(temp.top + (float)((int)(bounds.height() - (float)pageHeight) / 2));
        } else {
            translationY = -Math.min(temp.top, Math.max(bounds.bottom - (float)pageHeight, 0.0F));
        }

        float translationX;
        if ((float)pageWidth < bounds.width()) {
            translationX = -(temp.left + (float)((int)(bounds.width() - (float)pageWidth) / 2));
        } else {
            translationX = -Math.min(temp.left, Math.max(bounds.right - (float)pageWidth, 0.0F));
        }

        temp.top += translationY;
        temp.bottom += translationY;
        temp.left += translationX;
        temp.right += translationX;
        return temp;
    }

    @Override
    public void setViewState(@NonNull DocumentLayout.ViewState viewState) {
        this.cachedViewState = viewState;
        int page = viewState.currentPageIndex;
        this.setPageVisibility(page, false);
        this.queueAction(() -> this.applyViewState(viewState));
    }

    private void clampRectToPageBounds(@NonNull RectF visibleRect, @IntRange(from = 0L) int page) {
        // Bounds run from the negative part of the current offsets to the larger of the zoomed
        // spread size and the view size.
        int minScrollX = Math.min(this.offsetX, 0);
        int minScrollY = Math.min(this.offsetY, 0);
        int maxScrollX = (int)Math.max(this.getSpreadWidth(page) * this.zoomLevel, (float)this.viewWidth);
        int maxScrollY = (int)Math.max(this.getSpreadHeight(page) * this.zoomLevel, (float)this.viewHeight);
        UiUtils.clampRectInside(visibleRect, new RectF((float)minScrollX, (float)minScrollY, (float)maxScrollX, (float)maxScrollY));
    }

    /**
     * Returns true when the view scroll already equals the page's spread origin. Otherwise it
     * returns false, and it starts the spread scroll (400 ms or instant) only when `reset` is set.
     */
    private boolean scrollToPageAnimated(int targetX, boolean reset, boolean withDuration) {
        int dX = this.getPageLeft(targetX) - this.documentView.getScrollX();
        int dY = this.getPageTop(targetX) - this.documentView.getScrollY();
        if (dX == 0 && dY == 0) {
            return true;
        } else {
            if (reset) {
                this.scroller.startScroll(this.documentView.getScrollX(), this.documentView.getScrollY(), dX, dY, withDuration ? 400 : 0);
                ViewCompat.postInvalidateOnAnimation(this.documentView);
            }

            return false;
        }
    }

    /**
     * Target offsets: centered on an axis where the zoomed spread (plus the gap for two pages)
     * fits the view, otherwise unchanged. Returns true if the offsets already match the target; it
     * only starts the 400 ms or instant animation when `reset` is set.
     */
    private boolean scrollToCenterOfPage(boolean reset, boolean withDuration) {
        int newScrollX = this.offsetX;
        int newScrollY = this.offsetY;
        int maxScrollX = this.isSingle(this.currentPage) ? 0 : this.pageGap;
        int newCurrentWidth = (int)(this.getSpreadWidth(this.currentPage) * this.zoomLevel);
        int newCurrentHeight = (int)(this.getSpreadHeight(this.currentPage) * this.zoomLevel);
        float newCenterX = (float)(newCurrentWidth + maxScrollX);
        float newCenterY = (float)newCurrentHeight;
        int centerX = newCenterX <= (float)this.viewWidth ? ((int)((float)this.viewWidth - newCenterX) / 2) : newScrollX;
        int centerY = newCenterY <= (float)this.viewHeight ? ((int)((float)this.viewHeight - newCenterY) / 2) : newScrollY;
        // A zoom more than 0.01 below `minZoom` is handled as a double tap at the view center;
        // because the zoom differs from `minZoom`, that handler animates back to `minZoom`.
        if (this.zoomLevel + 0.01F < this.minZoom) {
            if (reset) {
                this.isPageVisible(this.viewWidth / 2, this.viewHeight / 2);
            }

            return false;
        } else if (newScrollX == centerX && newScrollY == centerY) {
            return true;
        } else {
            if (reset) {
                this.zoomScroller.startScroll(newScrollX, newScrollY, centerX - newScrollX, centerY - newScrollY, withDuration ? 400 : 0);
                ViewCompat.postInvalidateOnAnimation(this.documentView);
            }

            return false;
        }
    }

    /**
     * `mapToView` uses this page to choose which spread's zoomed size bounds the rect.
     */
    @Override
    public abstract int getCurrentPage();
}
