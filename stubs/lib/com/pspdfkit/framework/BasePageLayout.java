// Stand-in for the PDF SDK's internal base of the page layouts (com.pspdfkit.framework.BasePageLayout): the view
// size, zoom limits and page sizes, and plain defaults for what AbstractPageScroller, DocumentScrollLayout and
// PageOffsetLayout override (pages side by side, one view width apart).
package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.views.document.DocumentView;
import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.utils.Size;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePageLayout {
    protected final DocumentView documentView;
    protected final DocumentView view;
    protected final PdfDocument document;
    protected final DocumentPages documentPages;
    protected final List<Size> pageSizes = new ArrayList<>();
    protected int viewWidth;
    protected int viewHeight;
    protected float baseZoom;
    protected float normalZoom;
    protected final float minZoom;
    protected final float maxZoom;
    protected final boolean fitToPage;
    protected boolean userTouching;
    protected boolean stopped;

    public BasePageLayout(DocumentView documentView, int viewWidth, int viewHeight, float zoom, float minZoom, float maxZoom,
                          int pageCount, boolean fitToPage, DocumentPages documentPages) {
        this.documentView = this.view = documentView;
        this.document = documentView.getDocument();
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.baseZoom = this.normalZoom = zoom;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        this.fitToPage = fitToPage;
        this.documentPages = documentPages;
        for (int i = 0; i < documentPages.getPageCount(); i++) pageSizes.add(documentPages.getPageSize(i));
    }

    public Context getContext() { return documentView.getContext(); }

    public abstract int getPageCount();

    public int getCurrentPage() { return documentView.getCurrentPage(); }

    public Size getPageSize(int page) { return pageSizes.get(page); }

    public float getPageScale(int page) { return baseZoom; }

    public float getPageZoom(int page) { return getPageScale(page); }

    public int getScaledPageWidth(int page) { return (int) (pageSizes.get(page).width * getPageScale(page)); }

    public int getScaledPageHeight(int page) { return (int) (pageSizes.get(page).height * getPageScale(page)); }

    public int getPageHeight(int page) { return getScaledPageHeight(page); }

    public int getPageSpacing(int page) { return 0; }

    public int getLeadingPadding() { return 0; }

    public int getPageOffset(int page) { return page * (viewWidth + getPageSpacing(page)); }

    public int getLastPageOffset() { return getPageOffset(Math.max(pageSizes.size() - 1, 0)); }

    public int getContentSize() { return viewWidth + getLastPageOffset(); }

    protected int getContentWidth() { return getContentSize(); }

    protected int getContentHeight() { return viewHeight; }

    public int getLeadingOffsetX(int virtualPage) { return getPageOffset(virtualPage); }

    public int getLeadingOffsetY(int virtualPage) { return 0; }

    public int getPageX(int page) { return getLeadingOffsetX(page) + Math.max((viewWidth - getScaledPageWidth(page)) / 2, 0); }

    public int getPageY(int page) { return Math.max((viewHeight - getScaledPageHeight(page)) / 2, 0); }

    public int getPageLeft(int page) { return getPageX(page); }

    public int getPageTop(int page) { return getPageY(page); }

    /** Maps PDF points of the page to its place in the document view. */
    public Matrix getPageMatrix(int page, Matrix out) {
        Matrix matrix = out != null ? out : new Matrix();
        float scale = getPageScale(page);
        matrix.setScale(scale, -scale);
        matrix.postTranslate(getPageLeft(page), getPageTop(page) + getScaledPageHeight(page));
        return matrix;
    }

    public int getPageAtPosition(int x, int y) {
        int page = 0;
        while (page < pageSizes.size() - 1 && getPageOffset(page + 1) <= x + viewWidth / 2) page++;
        return page;
    }

    public int getPageAtScroll(int scrollX, int scrollY) { return getPageAtPosition(scrollX, scrollY); }

    public int getPageIndexAt(int x, int y) { return getPageAtScroll(documentView.getScrollX() + x, documentView.getScrollY() + y); }

    public int getSnapPosition(int x, int y) { return getPageAtPosition(x, y); }

    public RectF getViewport() { return new RectF(0, 0, viewWidth, viewHeight); }

    public RectF getVisibleRect() {
        RectF rect = getViewport();
        rect.offset(documentView.getScrollX(), documentView.getScrollY());
        return rect;
    }

    public RectF clampRectToView(RectF rect) { return new RectF(rect); }

    public float getFitZoom() { return baseZoom; }

    public float getMinFitZoom() { return baseZoom; }

    public float getMinZoom() { return minZoom; }

    public float getMaxZoom() { return maxZoom; }

    int getMinScrollX() { return Math.min(viewWidth - getContentWidth(), 0); }

    int getMinScrollY() { return Math.min(viewHeight - getContentHeight(), 0); }

    int getMaxScrollX() { return 0; }

    int getMaxScrollY() { return 0; }

    public int getScrollOffsetX() { return documentView.getScrollX(); }

    public int getScrollOffsetY() { return documentView.getScrollY(); }

    public int getMinScrollOffset() { return 0; }

    public int getMaxScrollOffset() { return viewHeight; }

    public int getClampedScrollX() { return Math.max(documentView.getScrollX(), 0); }

    public void measurePage(PageLayout pageLayout, int widthMode, int heightMode) {
        int page = pageLayout.getState().getPageIndex();
        pageLayout.measure(View.MeasureSpec.makeMeasureSpec(getScaledPageWidth(page), widthMode),
                View.MeasureSpec.makeMeasureSpec(getScaledPageHeight(page), heightMode));
    }

    public void layoutPage(PageLayout pageLayout) {
        int page = pageLayout.getState().getPageIndex();
        pageLayout.layout(getPageLeft(page), getPageTop(page), getPageLeft(page) + getScaledPageWidth(page), getPageTop(page) + getScaledPageHeight(page));
    }

    /** Measures and lays out every page view again. */
    public void relayout(boolean force) {
        for (int i = 0; i < documentView.getChildCount(); i++) {
            PageLayout pageLayout = documentView.getChildAt(i);
            if (force || pageLayout.isLayoutRequested()) measurePage(pageLayout, View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
            layoutPage(pageLayout);
        }
    }

    public void updateLayout() { relayout(false); }

    public void restoreLayout() { relayout(true); }

    public void scrollToPage(int page, boolean animated) { documentView.scrollTo(getLeadingOffsetX(page), getLeadingOffsetY(page)); }

    public void scrollToPageSmooth(int page) { scrollToPage(page, true); }

    public void setPageIndex(int page, boolean animated) { scrollToPage(page, animated); }

    public void goToPage(int page) { setPageIndex(page, false); }

    public void scrollByOffset(int dx, int dy, int duration) { documentView.scrollBy(dx, dy); }

    public boolean smoothScrollBy(int dx, int dy) { documentView.scrollBy(dx, dy); return true; }

    public boolean fling(int velocityX, int velocityY) { return false; }

    public void fling(int x, int y, int duration) {}

    public boolean computeScroll() { return false; }

    public boolean updateScrollPosition() { return computeScroll(); }

    public void settleScroll(boolean limitTravelSnap) {}

    public boolean stopScrolling() { return false; }

    public boolean isAnimating() { return false; }

    public boolean isZoomAnimating() { return false; }

    public boolean onDown() { userTouching = true; return true; }

    public void onScrollFinished() {}

    /** Called when a touch gesture or zoom animation ended: lets the pages settle. */
    public void onGestureFinished() { userTouching = false; settleScroll(true); }

    public boolean onSingleTap(int x, int y) { return false; }

    public boolean selectTextAt(int x, int y) { return false; }

    public boolean onScaleBegin(float scale, float focusX, float focusY) { return false; }

    public boolean onScale(float scale, float focusX, float focusY) { return false; }

    public void onScaleEnd(float finalScale) {}

    public void onAnimationFinished(boolean success) {}

    protected void onFlingChanged(boolean finished) {}

    protected void onZoomChanged(float zoom) {}

    public void zoomTo(int x, int y, int page, float zoom, long durationMs) { zoomToPointDelayed(x, y, page, zoom, durationMs, 0); }

    public void zoomBy(int x, int y, int page, float factor, long durationMs) { zoomTo(x, y, page, getPageZoom(page) * factor, durationMs); }

    public void animateToPage(int x, int y, int page, float factor, long durationMs) { zoomBy(x, y, page, factor, durationMs); }

    protected void zoomToPointDelayed(int x, int y, int page, float zoom, long durationMs, long delayMs) {}

    protected void zoomToPageRect(RectF pageRect, int page, long durationMs) {}

    protected void zoomToRectUnclamped(RectF pageRect, long durationMs) {}

    public void zoomToRectDelayed(RectF pageRect, int page, long durationMs) { zoomToPageRect(pageRect, page, durationMs); }

    public void zoomToFitRect(RectF rect, int page, long durationMs, boolean ignorePageSize) { zoomToRectDelayed(rect, page, durationMs); }

    public void showRect(RectF rect, int page, long durationMs) { zoomToRectDelayed(rect, page, durationMs); }

    public void ensureRectVisible(RectF rect, int page, long durationMs, boolean force) { zoomToFitRect(rect, page, durationMs, force); }

    protected void scrollToRect(RectF rect, int page, long durationMs) {}

    protected void moveRect(RectF rect, long durationMs) {}
}
