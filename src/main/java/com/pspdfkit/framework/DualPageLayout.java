package com.pspdfkit.framework;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.pspdfkit.document.PageBinding;
import com.pspdfkit.framework.views.document.DocumentView;
import com.pspdfkit.utils.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for layouts with dual pages.
 */

public abstract class DualPageLayout extends DocumentLayout {

    protected final boolean leftRightAligned;
    protected final boolean rightEdgeFirst;
    protected final int pageGap;
    protected List<Size> pageSizes;

    public DualPageLayout(@NonNull DocumentView documentView, int availableWidth, int availableHeight,
            float zoomedToFitScale, float zoomedToFillScale, float maximumScale, int pageGap,
            boolean scaleToFitWidth, boolean displayDualPageBookmarkFirstOnRightEdge,
            boolean useDefaultDualPageGap, @NonNull DocumentPages pages) {
        super(documentView, availableWidth, availableHeight, zoomedToFitScale, zoomedToFillScale,
                maximumScale, pageGap, pages);
        this.leftRightAligned = scaleToFitWidth;
        this.rightEdgeFirst = displayDualPageBookmarkFirstOnRightEdge;
        // The pageGap argument goes to the superclass; this field is either 8 dp or 0.
        this.pageGap = useDefaultDualPageGap ? UiUtils.dpToPx(documentView.getContext(), 8) : 0;
        // Must run after the fields above are assigned, since layoutPages reads pageGap,
        // leftRightAligned and rightEdgeFirst.
        layoutPages();
    }

    /**
     * Computes the sizes of all pages.
     */
    private void layoutPages() {
        int pages = document.getPageCount();
        pageSizes = new ArrayList<>(pages);

        for (int layoutPosition = 0; layoutPosition < pages; ++layoutPosition) {
            PagePosition position;
            int currentPage = PageIndexUtils.getLayoutIndex(layoutPosition);
            int width;
            int height;
            final Size pageSize = document.getPageSize(layoutPosition);
            final float pageWidth = pageSize.width;
            final float pageHeight = pageSize.height;
            position = getPagePosition(currentPage);
            if (position == PagePosition.CENTER_SINGLE) {
                width = viewWidth;
            } else {
                // Example: viewWidth 1000 and pageGap 16 give each half of a spread 492 px.
                width = (viewWidth - pageGap) / 2;
            }

            float scale;
            if (leftRightAligned) {
                // Fits both the half width and the view height; otherwise only the width is fitted
                // and the page may be taller than the view.
                scale = Math.min(width / pageWidth, viewHeight / pageHeight);
            } else {
                scale = width / pageWidth;
            }

            width = Math.round(scale * pageWidth);
            height = Math.round(scale * pageHeight);

            pageSizes.add(new Size(width, height));
        }

        if (leftRightAligned) {
            int numberOfPages = pageSizes.size();
            for (int page = 0; page < numberOfPages; ++page) {
                // getPositionOfPage never reports page 0 as RIGHT, so page - 1 is always a valid
                // index.
                if (getPositionOfPage(page) == PagePosition.RIGHT) {
                    int leftPage = page - 1;
                    final Size leftSize = pageSizes.get(leftPage);
                    final Size rightSize = pageSizes.get(page);
                    boolean totalPageIsWiderThanScreen = leftSize.width + rightSize.width + pageGap >= viewWidth;
                    boolean bothPagesAreTheSameHeight = leftSize.height == rightSize.height;
                    if (!totalPageIsWiderThanScreen && !bothPagesAreTheSameHeight) {
                        // One of the pages has to be scaled up.
                        int scaledPage;
                        if (leftSize.height > rightSize.height) {
                            scaledPage = page;
                        } else {
                            scaledPage = leftPage;
                            leftPage = page;
                        }

                        int pageWidth = (int) ((viewWidth - pageGap) / 2 - pageSizes.get(leftPage).width);

                        Size size = pageSizes.get(scaledPage);
                        float scaledPageHeight = size.height;
                        float scaledPageWidth = size.width;
                        float newPageWidth = scaledPageWidth + pageWidth;

                        pageSizes.set(scaledPage, new Size(newPageWidth, scaledPageHeight / scaledPageWidth * newPageWidth));
                    }
                }
            }
        }
    }

    /**
     * Retrieves the other page of the spread containing the given page, or -1 if there is none.
     *
     * @param pageIndex The current page we need to retrieve the pair for.
     */
    @Override
    @IntRange(from = -1)
    public int getNextPage(@IntRange(from = -1) int pageIndex) {
        if (pageIndex == -1) {
            return -1;
        }

        if (getPositionOfPage(pageIndex) == PagePosition.LEFT) {
            // Stays below the page count because a LEFT page that is also the last one is reported
            // as CENTER_SINGLE.
            return pageIndex + 1;
        } else if (getPositionOfPage(pageIndex) == PagePosition.RIGHT) {
            return pageIndex - 1;
        }

        return -1;
    }

    /**
     * Retrieves the position of a page inside of the layout.
     */
    @NonNull
    protected PagePosition getPagePosition(int layoutIndex) {
        int pageIndex = PageIndexUtils.getPageIndex(layoutIndex);
        final PagePosition position;
        // With right-edge binding, the side depends on the parity of the layout index and the page
        // count. Even count: with rightEdgeFirst every page is paired, and without it the first
        // and last pages stand alone. Odd count: only the last page stands alone with
        // rightEdgeFirst, and only the first without it.
        if (document.getPageBinding() == PageBinding.RIGHT_EDGE) {
            boolean pageIsBeforeZero = false;
            boolean pageIsEndOfDocument = false;
            if ((document.getPageCount() % 2) == 0) {
                if (rightEdgeFirst) {
                    position = (layoutIndex % 2) == 0 ? PagePosition.LEFT : PagePosition.RIGHT;
                } else {
                    position = (layoutIndex % 2) == 1 ? PagePosition.LEFT : PagePosition.RIGHT;
                    pageIsBeforeZero = pageIndex == 0;
                    pageIsEndOfDocument = (pageIndex == (documentView.getPageCount() - 1));
                }
            } else {
                if (rightEdgeFirst) {
                    position = (layoutIndex % 2) == 1 ? PagePosition.LEFT : PagePosition.RIGHT;
                    pageIsBeforeZero = false;
                    pageIsEndOfDocument = (pageIndex == (documentView.getPageCount() - 1));
                } else {
                    position = (layoutIndex % 2) == 0 ? PagePosition.LEFT : PagePosition.RIGHT;
                    pageIsBeforeZero = pageIndex == 0;
                }
            }
            if (pageIsBeforeZero || pageIsEndOfDocument) {
                return PagePosition.CENTER_SINGLE;
            }
            return position;
        }
        return getPositionOfPage(pageIndex);
    }

    /**
     * Returns the height of the spread containing the page "start".
     */
    protected int getSpreadHeight(int start) {
        start = getLeftOfPair(start);
        int right = getNextPage(start);
        if (right == -1) {
            // float heights are truncated to int, not rounded.
            return (int) pageSizes.get(start).height;
        }
        return (int) Math.max(pageSizes.get(start).height, pageSizes.get(right).height);
    }

    /**
     * Returns the width of the spread containing the page "start".
     */
    protected int getSpreadWidth(int start) {
        start = getLeftOfPair(start);
        int right = getNextPage(start);
        if (right == -1) {
            return (int) pageSizes.get(start).width;
        }
        // The gap between the two pages is not included.
        return (int) (pageSizes.get(start).width + pageSizes.get(right).width);
    }

    /**
     * Returns the page that has been determined to be on the left side of the spread in which the page "page" is contained.
     */
    protected int getLeftOfSpread(final int page) {
        // Uses the binding-aware getPagePosition, whereas getLeftOfPair uses getPositionOfPage.
        final PagePosition position = getPagePosition(page);
        return position == PagePosition.RIGHT ? page - 1 : page;
    }

    /**
     * Returns the page that has been determined to be on the left side of the pair in which the page "page" is contained.
     */
    protected int getLeftOfPair(final int page) {
        return getPositionOfPage(page) == PagePosition.RIGHT ? page - 1 : page;
    }

    /**
     * Helper method for determining the position of a page, based on simple pattern algorithms.
     */
    @NonNull
    protected PagePosition getPositionOfPage(int page) {
        boolean singlePage = false;
        // Example with 5 pages and rightEdgeFirst false: 0 alone, 1 LEFT, 2 RIGHT, 3 LEFT, 4
        // RIGHT. With 4 pages, page 3 would be LEFT but is last, so it stands alone.
        PagePosition position = (page % 2) == (rightEdgeFirst ? 0 : 1) ? PagePosition.LEFT : PagePosition.RIGHT;
        if (page == 0 && !rightEdgeFirst) {
            singlePage = true;
        } else {
            if (page == (documentView.getPageCount() - 1) && position == PagePosition.LEFT) {
                singlePage = true;
            }
        }
        return singlePage ? PagePosition.CENTER_SINGLE : position;
    }

    /**
     * Returns the page of the spread with the greater page offset.
     * If the spread is not full, the left page is returned instead.
     */
    protected int getSpreadAnchor(int page) {
        int left = getLeftOfPair(page);
        int right = getNextPage(left);
        // Picks whichever page of a full spread has the larger getPageOffset; on a tie the left
        // page is kept.
        if (right != -1 && getPageOffset(left) < getPageOffset(right)) {
            return right;
        }
        return left;
    }

    /**
     * Checks if the page is the only page in its spread.
     */
    protected boolean isSingle(int page) {
        int nextPage = getNextPage(page);
        // Also true for -1, since getNextPage(-1) returns -1.
        return nextPage == -1;
    }

    /**
     * Position of a page inside a dual page spread.
     */
    protected enum PagePosition {
        LEFT,
        RIGHT,
        CENTER_SINGLE
    }
}
