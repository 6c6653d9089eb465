/*
 * Lays pages out in one horizontal row, where each page starts one view width plus the spacing
 * after the previous page, whatever the page's own size. The constructor computes these offsets
 * once, and getPageOffset, getPageAtPosition, getPageX and getContentSize all read them. For fling
 * and smoothScrollBy, the code either pans inside the zoomed current page through zoomScroller or
 * snaps to a neighbouring page through scroller. onDown records whether the page touches the
 * leading or trailing view edge, and both methods read those flags to decide when a gesture must
 * snap instead of pan.
 */
package com.pspdfkit.framework;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.pspdfkit.framework.views.document.DocumentView;
import com.pspdfkit.utils.Size;

/**
 * Page layout that lays out pages in a single horizontal row.
 */
public final class PageOffsetLayout extends AbstractPageScroller {
    /** Horizontal page offsets. */
    private int[] pageOffsets;

    private boolean atTrailingEdge = false;
    private boolean atLeadingEdge = false;

    public PageOffsetLayout(@NonNull DocumentView view,
                            int width, int height, float minZoom, float zoom, float maxZoom,
                            int spacing, boolean snapInitialPage, @NonNull DocumentPages documentPages) {
        super(view, width, height, zoom, minZoom, maxZoom, spacing, snapInitialPage, documentPages);

        final int pageCount = document.getPageCount();
        pageOffsets = new int[pageCount];
        // Writing index 0 needs at least one page; with width 1000 and spacing 20 the loop gives
        // offsets 0, 1020, 2040.
        pageOffsets[0] = 0;

        for (int i = 1; i < pageCount; ++i) {
            pageOffsets[i] = pageOffsets[i-1] + width + spacing;
        }

        // Re-set the current page now that the page offsets are known.
        setCurrentPage(currentPage);
    }

    @Override
    public int getPageAtPosition(int x, int y) {

        // The page is chosen by the view's horizontal centre, not its left edge. With viewWidth
        // 1000 and x 600, centerX is 1100, which lies in [1020, 2040), so page 1 is returned.
        final int centerX = x + viewWidth / 2;

        int pageNumber = PageIndexUtils.normalize(currentPage);
        final int pageCount = pageOffsets.length;

        for (int i = 0; i < pageCount; ++i) {
            // If no earlier interval holds centerX, the loop ends on the last page, so a centre
            // past the final offset maps to the last page.
            if (i == pageCount - 1) {
                // Last page.
                pageNumber = i;
                break;
            } else if (pageOffsets[i] <= centerX && centerX < pageOffsets[i+1]) {
                pageNumber = i;
                break;
            }
        }

        return pageNumber;
    }

    @Override
    public int getPageX(@IntRange(from = 0) int page) {
        int startX;
        final int normalizedPage = PageIndexUtils.normalize(page);
        final int normalizedCurrentPage = PageIndexUtils.normalize(currentPage);
        final int scaledWidth = (int) (pageSizes.get(page).width * minZoom);

        // A current page of -1 means that no page has been set yet.
        if (normalizedPage < normalizedCurrentPage && currentPage != -1) { // left side pages.
            // A page before the current one is centred when it is narrower than the view.
            // Otherwise its right edge is aligned to the view, which makes startX negative. With
            // viewWidth 1000 and scaledWidth 800, startX is 100.
            if (viewWidth > scaledWidth) {
                startX = (viewWidth - scaledWidth) / 2;
            } else {
                startX = viewWidth - scaledWidth;
            }
        } else if (page == currentPage) {
            startX = pageOffsetX;
        } else { // right side pages.
            // A page after the current one is centred, or starts at 0 when it is wider than the
            // view.
            startX = Math.max((viewWidth - scaledWidth) / 2, 0);
        }

        return getPageOffset(normalizedPage) + startX;
    }

    @Override
    public int getPageCount() {
        return currentPage;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // No flinging while a gesture is in progress.
        if (gestureInProgress) {
            return false;
        }

        // A fling that pushes further past an edge the page already touched at touch-down forces a
        // page snap, even when the page is settled.
        boolean forceSnap = (atLeadingEdge && velocityX < 0) || (atTrailingEdge && velocityX > 0);
        boolean velocityFast = Math.abs(velocityX) >= 2000;
        // The code pans within the page when no snap is forced and the page is settled, when the
        // speed is under 2000, or when centerPage(false) fails. It snaps to a page only in the
        // remaining cases.
        if ((!forceSnap && isPageSettled) || !velocityFast || !centerPage(false)) {
            zoomScroller.forceFinished(true);

            // Only scroll along axes where the zoomed page is larger than the view.
            int inflatedPageHeight = (int) (pageSizes.get(currentPage).height * zoom);
            int inflatedPageWidth = (int) (pageSizes.get(currentPage).width * zoom);
            // An axis along which the zoomed page fits inside the view gets zero velocity, so it
            // does not move.
            velocityY = (inflatedPageHeight < viewHeight) ? 0 : velocityY;
            velocityX = (inflatedPageWidth < viewWidth) ? 0 : velocityX;

            zoomScroller.fling(pageOffsetX, pageOffsetY, -velocityX, -velocityY);
        } else {
            final int pageCount = document.getPageCount();
            final int page = getPageAtPosition(scrollStartX, scrollStartY);
            final int pageOffsetX = getPageOffset(page);
            final int relativeScrollX = scroller.getCurrX() - pageOffsetX;
            // Only the sign of computeSnapPage is used, so a snap moves by at most one page. The
            // result is then clamped to the valid page range.
            int nextPage = page + (int) Math.signum(DocumentLayout.computeSnapPage(getContext().getResources().getDisplayMetrics().density, relativeScrollX, velocityX));
            nextPage = FrameworkUtils.clampToRange(nextPage, 0, pageCount - 1);
            final int nextOffset = getPageOffset(nextPage) - view.getScrollX();
            // The snap animates horizontally only, over 400 ms, from the current scroll position
            // to the target page offset.
            scroller.startScroll(view.getScrollX(), view.getScrollY(), nextOffset, 0, 400);
        }

        ViewCompat.postInvalidateOnAnimation(view);
        return true;
    }

    @Override
    public boolean smoothScrollBy(int dx, int dy) {
        boolean forceSnap = (atLeadingEdge && dx < 0) || (atTrailingEdge && dx > 0);
        // A duration of 0 makes the scroll take effect at once, not as an animation.
        if (((forceSnap || !isPageSettled) && centerPage(false))) {
            scroller.startScroll(view.getScrollX(), view.getScrollY(), dx, dy, 0);
        } else {
            // Check the zoom.
            int inflatedPageHeight = (int) (pageSizes.get(currentPage).height * zoom);
            int inflatedPageWidth = (int) (pageSizes.get(currentPage).width * zoom);
            dy = (inflatedPageHeight < viewHeight) ? 0 : dy;
            dx = (inflatedPageWidth < viewWidth) ? 0 : dx;

            zoomScroller.startScroll(pageOffsetX, pageOffsetY, -dx, -dy, 0);
        }

        ViewCompat.postInvalidateOnAnimation(view);
        return true;
    }

    @Override
    public int getPageOffset(@IntRange(from = 0) int page) {
        return pageOffsets[page];
    }

    @Override
    public int getContentSize() {
        // One view width past the last page offset; with three pages at 1020 spacing this is 2040
        // + 1000 = 3040.
        return viewWidth + getLastPageOffset();
    }

    @Override
    public int getLastPageOffset() {
        final int lastPageNumber = document.getPageCount() - 1;
        return getPageOffset(lastPageNumber);
    }

    @Override
    public int getMinScrollOffset() {
        // Vertical scrolling is only possible while the zoom differs from minZoom.
        return (zoom != minZoom) ? -pageOffsetY : 0;
    }

    @Override
    public int getMaxScrollOffset() {
        return viewHeight + (zoom != minZoom ? (getMaxScrollY() - getMinScrollY()) : 0);
    }

    @Override
    public boolean onDown() {
        super.onDown();
        zoomScroller.forceFinished(true);
        // Leading edge means the page's left side is at or right of the view's left side. Trailing
        // edge means the zoomed page's right side is within the view.
        atLeadingEdge = pageOffsetX >= 0;
        atTrailingEdge = (int) (pageSizes.get(currentPage).width * zoom) + pageOffsetX <= viewWidth;
        return true;
    }

    @Override
    public int getClampedScrollX() {
        // Never below 0, even while the view is overscrolled to the left.
        return Math.max(view.getScrollX(), 0);
    }

    @Override
    public void animateToPage(int x, int y, @IntRange(from = 0) int pageNumber, float amount, long durationMs) {
        // amount multiplies the current zoom, so zoom 2 with amount 1.5 targets zoom 3.
        zoomToPoint(x, y, pageNumber, zoom * amount, durationMs);
    }

    @Override
    public int getSnapPosition(int x, int y) {
        return PageIndexUtils.toDisplayIndex(getPageAtPosition(x, y));
    }

    @Override
    public Size getPageSize(@IntRange(from = 0) int pageNum) {
        return pageSizes.get(pageNum);
    }

    @Override
    public int getPageSpacing(@IntRange(from = 0) int pageNum) {
        return 0;
    }

    @Override
    public int getLeadingPadding() {
        return 0;
    }
}
