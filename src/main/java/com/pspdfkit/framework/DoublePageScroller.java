/*
 * Lays out a document as a horizontal strip of two-page spreads and turns flings and drags into
 * either spread changes or scrolling inside a zoomed spread. The constructor fills one left offset
 * per page, and computeOffset and getPageLeft read that table. isScrolling sets two edge flags,
 * which start false. isPageInView and isPageSelected read those flags to choose between the two
 * kinds of move.
 */
package com.pspdfkit.framework;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.pspdfkit.framework.views.document.DocumentView;
import com.pspdfkit.utils.Size;

public class DoublePageScroller extends DocumentScrollController {
    /**
     * Left x of each page by index. Pages of one spread share a value, so the array never
     * decreases.
     */
    private int[] pageOffsets;
    private boolean atStartEdge = false;
    private boolean atEndEdge = false;

    public DoublePageScroller(@NonNull DocumentView documentView, int viewWidth, int viewHeight, float zoomLevel, float minimumZoom, float maximumZoom, int pageGap, boolean fullWidth, boolean initFirstPage, boolean initZoom, @NonNull DocumentPages document)
    {
        super( documentView,  viewWidth,  viewHeight,  zoomLevel,  minimumZoom,  maximumZoom,  pageGap,  fullWidth,  initFirstPage,  initZoom,  document);

        final int pageCount = this.document.getPageCount();
        pageOffsets = new int[pageCount];
        if (pageCount > 0) {
            pageOffsets[0] = 0;
            if (pageCount > 1) {
                int nextPage = 1;
                // With initFirstPage, pages 0 and 1 share offset 0. Otherwise page 0 stands alone:
                // 5 pages, width 1000 and gap 20 give 0, 1020, 1020, 2040, 2040.
                if(initFirstPage){
                    pageOffsets[1] = 0;
                    nextPage = 2;
                }

                // Each page shares the offset of the page two positions before it, shifted by one spread.
                for (int i = nextPage; i < pageCount; i++) {
                    pageOffsets[i] = pageOffsets[Math.max(i - 2, 0)] + viewWidth + pageGap;
                }
            }
            setCurrentPage(currentPage);
        }
    }

    @Override
    public int computeOffset(int scrollX, int scrollY)
    {
        final int pages = pageOffsets.length;
        final int scrollMiddle = scrollX + viewWidth / 2;
        int pageToScroll = getSpreadAnchor(currentPage);
        // Paired pages share an offset, so the first of a pair has an empty range and only the
        // second can match. With the offsets above and a center at 1500, index 3 is picked. A
        // center beyond every range, even one left of 0, falls through to the last page. The
        // initial value is kept only when there are no pages.
        for (int i = 0; i < pages; ++i) {
            if (i == pages - 1) {
                pageToScroll = i;
            } else if (pageOffsets[i] <= scrollMiddle && scrollMiddle < pageOffsets[i + 1]) {
                pageToScroll = i;
                break;
            }
        }
        return getLeftOfSpread(pageToScroll);
    }

    @Override
    public int computeLayoutSize(int scrollX, int scrollY)
    {
        int actualOffset = computeOffset(scrollX, scrollY);
        return getLeftOfPair(PageIndexUtils.getPairIndex(actualOffset));
    }
    
    @Override
    public int getCurrentPage(){
        return currentPage;
    }

    @Override
    public boolean isPageInView(int x, int y)
    {
        if (touchActive) return false;
        boolean doAnimatedScroll = (atStartEdge && x < 0) || (atEndEdge && x > 0) || !gesturesEnabled;
        // The call to scrollToCurrentPage happens only when the first condition holds. A fling of
        // at least 2000 then steps two pages by the snap sign, clamped to valid pages, over 400
        // ms.
        if (doAnimatedScroll && scrollToCurrentPage(false) && Math.abs(x) >= 2000) {
            final int pageToScroll = computeOffset(savedScrollX, savedScrollY);
            final int pageCount = document.getPageCount();
            final int pageX = getPageLeft(pageToScroll);
            final int diff = scroller.getCurrX() - pageX;
            int pageDiff = (int) Math.signum(DocumentLayout.computeSnapPage(documentView.getContext().getResources().getDisplayMetrics().density, diff, x)) * 2;
            final int newPage = FrameworkUtils.clampToRange(pageDiff + pageToScroll, 0, pageCount - 1);
            final int destX = getPageLeft(newPage);
            scroller.startScroll(documentView.getScrollX(), documentView.getScrollY(), destX - documentView.getScrollX(), 0, 400);
        } else {
            zoomScroller.forceFinished(true);
            // A pair's width includes the gap. An axis narrower than the view gets no velocity:
            // width 900 at zoom 1 plus gap 20 is 920, under 1000, so x is dropped.
            int fullCurrentPageWidth = (int)(getSpreadWidth(currentPage) * zoomLevel);
            int currentPageWidth = fullCurrentPageWidth + (isSingle(currentPage) ? 0 : pageGap);
            int currentPageHeight = (int)(getSpreadHeight(currentPage) * zoomLevel);

            int toX = x;
            int toY = y;
            if (currentPageHeight < viewHeight) {
                toY = 0;
            }
            if (currentPageWidth < viewWidth) {
                toX = 0;
            }
            zoomScroller.fling(offsetX, offsetY, -toX, -toY);
        }
        ViewCompat.postInvalidateOnAnimation(documentView);
        return true;
    }

    @Override
    public boolean isPageSelected(int x, int y)
    {
        // Uses the same edge test as isPageInView, but moves at once by the raw distance with zero
        // duration.
        boolean doAnimatedScroll = (atStartEdge && x < 0) || (atEndEdge && x > 0) || !gesturesEnabled;
        if (doAnimatedScroll && scrollToCurrentPage(false)) {
            scroller.startScroll(documentView.getScrollX(), documentView.getScrollY(), x, y, 0);
        } else{
            int fullCurrentPageWidth = (int)(getSpreadWidth(currentPage) * zoomLevel);
            int currentPageWidth = fullCurrentPageWidth + (isSingle(currentPage) ? 0 : pageGap);
            int currentPageHeight = (int)(getSpreadHeight(currentPage) * zoomLevel);
            int toX = x;
            int toY = y;
            if (currentPageHeight < viewHeight) {
                toY = 0;
            }
            if (currentPageWidth < viewWidth) {
                toX = 0;
            }
            zoomScroller.startScroll(offsetX, offsetY, -toX, -toY, 0);
        }
        ViewCompat.postInvalidateOnAnimation(documentView);
        return true;
    }

    @Override
    public int getPageLeft(@IntRange(from = 0) int i) {
        return pageOffsets[i];
    }

    @Override
    public int getPageTop(@IntRange(from = 0) int i) {
        return 0;
    }

    @Override
    public int getScrollY() {
        // The view width plus the last page's left offset, e.g. 1000 + 2040 = 3040.
        return viewWidth + getPageCountInView();
    }

    @Override
    public int getPageCountInView()
    {
        return getPageLeft(document.getPageCount() - 1);
    }

    @Override
    public int getLastVisiblePage()
    {
        // Is 0 at minimum zoom, otherwise the negated vertical offset.
        return zoomLevel != minZoom ? -offsetY : 0;
    }

    @Override
    public int getFirstVisiblePage() {
        return 0;
    }

    @Override
    public int getPageIndexAtCenter()
    {
        return viewHeight + (zoomLevel != minZoom ? getMaxScrollY() - getMinScrollY() : 0);
    }

    @Override
    public boolean isScrolling() {
        super.isScrolling();
        zoomScroller.forceFinished(true);

        // With offsetX -50, a 1020-wide spread and a 1000-wide view, 970 <= 1000 sets atEndEdge
        // and atStartEdge is false.
        atStartEdge = offsetX >= 0;
        int fullCurrentPageWidth = (int)(getSpreadWidth(currentPage) * zoomLevel);
        int currentPageWidth = fullCurrentPageWidth + (isSingle(currentPage) ? 0 : pageGap);
        atEndEdge = currentPageWidth + offsetX <= viewWidth;

        return true;
    }

    @Override
    public int getScrollX() {
        return Math.max(documentView.getScrollX(), 0);
    }

    public void scrollToPage(int pageIndex, int scrollOffset, @IntRange(from = 0) int destPageIndex, float zoomFactor, final long animationDuration)
    {
        // The factor scales the current zoom: zoom 2 times 1.5 asks zoomToPage for 3.
        zoomToPage(pageIndex, scrollOffset, destPageIndex, zoomLevel * zoomFactor, animationDuration);
    }

    @Override
    public Size getPageSize(@IntRange(from = 0) int pageIndex) {
        return pageSizes.get(pageIndex);
    }
}
