/*
 * Lays out pages one below another on a single vertical pixel axis, and turns scroll positions and
 * velocities into page changes. The constructor fills pageOffsets, where the two pages of a spread
 * share one top. computeOffset and getPageTop read that table. isScrolling refreshes atTop and
 * atBottom from the zoomed spread. isPageInView and isPageSelected read those flags to choose
 * between moving inside the current spread with zoomScroller and moving across pages with
 * scroller.
 */
package com.pspdfkit.framework;

import android.content.res.Resources;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.pspdfkit.framework.views.document.DocumentView;
import com.pspdfkit.utils.Size;

/**
 * The policy for laying out the document for vertical continuous scrolling.
 * <p>
 * This class implements the point -> page coordinate mapping as well as the scrolling behavior.
 * Essentially, the page scrolling is mapped to a 1-dimensional y axis with a pixel range [0, N]
 * which represents the pages pixel offset in the document.
 */
public class ContinuousScrollLayout extends DocumentScrollController {

    /**
     * Best effort to determine if the controller is at the top or bottom of the scrollable area.
     */
    private boolean atTop = false, atBottom = false;

    /**
     * The pixel offsets of all pages (i.e. spread start/end) in the document.
     */
    private int[] pageOffsets;

    public ContinuousScrollLayout(@NonNull DocumentView documentView, int viewportWidth, int viewportHeight,
                                  float minZoomLevel, float initialZoomLevel, float maxZoomLevel, int pageSpacing,
                                  boolean isZoomEnabled, boolean isDoublePageModeOnFirstPage,
                                  boolean isScrollEnabled, @NonNull DocumentPages documentPages) {
        super(documentView, viewportWidth, viewportHeight, minZoomLevel, initialZoomLevel, maxZoomLevel, pageSpacing,
                isZoomEnabled, isDoublePageModeOnFirstPage, isScrollEnabled, documentPages);

        int numPages = this.layoutConfig.getPageCount();
        this.pageOffsets = new int[numPages];

        // With no pages the table stays empty and setCurrentPage is not called.
        if (numPages > 0) {
            this.pageOffsets[0] = 0;

            if (numPages > 1) {
                int pageOffsetIndex = 1;
                // In this mode pages 0 and 1 form the first spread, so both sit at 0 and filling
                // starts at index 2; otherwise page 0 stands alone.
                if (isDoublePageModeOnFirstPage) {
                    this.pageOffsets[1] = 0;
                    pageOffsetIndex = 2;
                }

                // Each page sits one viewport height plus spacing below the page two indices back,
                // so pages pair up on equal offsets. Example with height 1000, spacing 20, not
                // double mode: 0, 1020, 1020, 2040, 2040.
                for (int i = pageOffsetIndex; i < numPages; i++) {
                    this.pageOffsets[i] = this.pageOffsets[Math.max(i - 2, 0)] + viewportHeight + pageSpacing;
                }
            }

            this.setCurrentPage(this.currentPage);
        }
    }

    /**
     * Finds the page whose offset range contains the center of the viewport at the given pixel position.
     * The first argument is not used.
     */
    @Override
    public int computeOffset(int pageIndex, int pixelPosition) {
        // Uses the viewport center. The first index whose half-open range [offsets[i],
        // offsets[i+1]) holds it wins; the first page of a pair has an empty range, so its partner
        // matches. Example with offsets 0, 1020, 1020, 2040, viewHeight 800 and position 700:
        // value 1100 matches i = 2.
        int value = pixelPosition + this.viewHeight / 2;
        // Kept only when the table is empty, because the last index matches unconditionally.
        int result = this.getSpreadAnchor(this.currentPage);

        final int POS_COUNT = pageOffsets.length;
        for (int i = 0; i < POS_COUNT; i++) {
            if (i == POS_COUNT - 1 || this.pageOffsets[i] <= value && value < pageOffsets[i + 1]) {
                result = i;
                break;
            }
        }

        return this.getLeftOfSpread(result);
    }

    @Override
    public int computeLayoutSize(int x, int y) {
        return this.getLeftOfPair(PageIndexUtils.getPairIndex(this.computeOffset(x, y)));
    }

    @Override
    public int getPageWidth(@IntRange(from = 0) int reqPage) {
        int requestedPageSpreadHeight = this.getSpreadHeight(reqPage);
        int currentPageLeft = this.getLeftOfPair(this.currentPage);

        // Pages before the current one that are taller than the viewport are narrowed by their overflow.
        if (reqPage < currentPageLeft && currentPageLeft != -1 && requestedPageSpreadHeight > this.viewHeight) {
            // Example: spread height 1200, viewHeight 1000 and base width 900 give 700.
            return super.getPageWidth(reqPage) - (requestedPageSpreadHeight - this.viewHeight);
        } else {
            return super.getPageWidth(reqPage);
        }
    }

    @Override
    public int getPageCountInView() {
        return 0;
    }

    @Override
    public boolean isPageInView(int vX, int vY) {
        // While a touch is active nothing starts and false is returned; every other path posts an
        // invalidation and returns true.
        if (this.touchActive) {
            return false;
        } else if ((!((atTop && vY < 0) || (atBottom && vY > 0)) && this.gesturesEnabled) || !this.scrollToCurrentPage(false) || Math.abs(vY) < 2000) {
            this.zoomScroller.forceFinished(true);

            int flingRangeMaxX = (int) (this.getSpreadWidth(this.currentPage) * this.zoomLevel);
            flingRangeMaxX -= this.isSingle(this.currentPage) ? 0 : this.pageSpacing;
            int flingRangeMaxY = (int) (this.getSpreadHeight(this.currentPage) * this.zoomLevel);

            // An axis whose zoomed extent fits the viewport gets zero velocity, so it does not
            // move.
            if (flingRangeMaxY < this.viewHeight) {
                vY = 0;
            }
            if (flingRangeMaxX < this.viewWidth) {
                vX = 0;
            }

            // Velocities are negated because the offsets are negative scroll positions, as
            // getScrollX shows.
            this.zoomScroller.fling(this.offsetX, this.offsetY, -vX, -vY);
        } else {
            int numPages = this.layoutConfig.getPageCount();
            int page = this.computeLayoutSize(savedScrollX, savedScrollY);
            int top = this.getPageTop(page);
            // Distance the main scroller has moved from the top of the page found at the saved
            // scroll position.
            int translatedY = this.scroller.getCurrY() - top;

            // Create the snap-offset.
            Resources res = this.documentView.getContext().getResources();
            float density = res.getDisplayMetrics().density;
            int snappedOffset = DocumentLayout.computeSnapPage(density, translatedY, vY);

            // Snap to the next page for this offset.
            int newPage = FrameworkUtils.clampToRange(page + (int) Math.signum(snappedOffset) * 2, 0, numPages - 1);
            int newOffset = this.getPageTop(newPage) - this.documentView.getScrollY();

            // Vertical-only 400 ms animation from the current scroll to the target page top.
            this.scroller.startScroll(this.documentView.getScrollX(), this.documentView.getScrollY(), 0, newOffset, 400);
        }

        ViewCompat.postInvalidateOnAnimation(this.documentView);

        return true;
    }

    @Override
    public boolean isPageSelected(int vX, int vY) {
        if ((!((atTop && vY < 0) || (atBottom && vY > 0)) && this.gesturesEnabled) || !this.scrollToCurrentPage(false)) {
            int flingRangeMaxX = (int) (this.getSpreadWidth(this.currentPage) * this.zoomLevel);
            flingRangeMaxX -= this.isSingle(this.currentPage) ? 0 : this.pageSpacing;
            int flingRangeMaxY = (int) (this.getSpreadHeight(this.currentPage) * this.zoomLevel);

            if (flingRangeMaxY < this.viewHeight) {
                vY = 0;
            }
            if (flingRangeMaxX < this.viewWidth) {
                vX = 0;
            }

            // Duration 0 applies the offset at once; this path moves within the spread, the other
            // moves the document by (vX, vY).
            this.zoomScroller.startScroll(this.offsetX, this.offsetY, -vX, -vY, 0);
        } else {
            this.scroller.startScroll(this.documentView.getScrollX(), this.documentView.getScrollY(), vX, vY, 0);
        }

        ViewCompat.postInvalidateOnAnimation(this.documentView);

        return true;
    }

    public void animateScrollToPage(int pageIndex, int time, @IntRange(from = 0) int offsetInPage, float zoomLevel, long animationDuration) {
        // The argument is a factor on the current zoom: current 2 and argument 1.5 request 3.
        this.zoomToPage(pageIndex, time, offsetInPage, this.zoomLevel * zoomLevel, animationDuration);
    }

    @Override
    public int getCurrentPage() {
        return this.currentPage;
    }

    @Override
    public Size getPageSize(@IntRange(from = 0) int requestedPage) {
        return this.pageSizes.get(requestedPage);
    }

    @Override
    public int getScrollX() {
        return this.zoomLevel != this.minZoom ? -this.offsetX : 0;
    }

    @Override
    public int getScrollY() {
        if (this.zoomLevel != this.minZoom) {
            return this.viewWidth + this.layoutPages() - this.getMinScrollX();
        } else {
            return this.viewWidth;
        }
    }

    @Override
    public int getPageTop(@IntRange(from = 0) int reqPage) {
        // reqPage must be below the page count or the array access throws.
        return this.pageOffsets[reqPage];
    }

    @Override
    public int getPageLeft(@IntRange(from = 0) int reqPage) {
        // Pages always start at 0 as we scroll vertically in this mode!
        return 0;
    }

    @Override
    public int getFirstVisiblePage() {
        // Returns the pixel top of the last page, not a page index.
        return this.getPageTop(this.layoutConfig.getPageCount() - 1);
    }

    @Override
    public int getLastVisiblePage() {
        return Math.max(this.documentView.getScrollY(), 0);
    }

    @Override
    public int getPageIndexAtCenter() {
        return this.getFirstVisiblePage() + this.viewHeight;
    }

    @Override
    public boolean isScrolling() {
        super.isScrolling();

        // Stops any in-spread fling before the edge state is read again.
        this.zoomScroller.forceFinished(true);

        this.atTop = this.offsetY >= 0;
        // Example: spread height 1000 at zoom 1.5 is 1500; with offsetY -600 its bottom lies at
        // 900, within a viewHeight of 1000, so atBottom is true.
        this.atBottom = (int) (this.getSpreadHeight(this.currentPage) * this.zoomLevel) + this.offsetY <= this.viewHeight;

        return true;
    }
}
