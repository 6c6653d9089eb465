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

/**
 * scrollX and scrollY hold the negated scroll offset, so scrolling further into the content makes
 * them more negative. Page sizes scale linearly with zoom.
 */
public abstract class DocumentScrollLayout extends BasePageLayout {
    protected boolean animating;
    protected float baseHeight;
    protected float baseWidth;
    protected int currentPage = 0;
    protected float fitHeight;
    protected float fitWidth;
    protected int previousPage = 0;
    protected FlingScroller scroller;
    protected int scrollX;
    protected int scrollY;
    protected float savedX;
    protected float savedY;
    protected float zoom = 1.0f;
    protected ZoomAnimator zoomHelper;
    protected boolean zooming;

    protected abstract int getContentHeight();

    protected abstract int getContentWidth();

    public DocumentScrollLayout(@NonNull DocumentView documentView, int i, int i2, float f, float f2, float f3, int i3, boolean z, @NonNull DocumentPages documentPages) {
        super(documentView, i, i2, f, f2, f3, i3, z, documentPages);
        this.zoomHelper = new ZoomAnimator(documentView, this);
        this.scroller = new FlingScroller(documentView.getContext());
        this.zoom = f;
        if (this.currentPage == -1) {
            this.currentPage = 0;
        }
    }

    /**
     * This goes through selectTextAt, so it has an effect only while zoom equals normalZoom.
     */
    private void scrollToSavedPoint() {
        selectTextAt((int) this.savedX, (int) this.savedY);
    }

    @Override
    public int getPageHeight(@IntRange(from = 0) int i) {
        // Truncated to int. For example, a height of 612 at zoom 1.5 gives 918.
        return (int) (this.pageSizes.get(i).height * this.zoom);
    }

    @Override
    public void zoomTo(int i, int i2, @IntRange(from = 0) int i3, float f, long j) {
        zoomToPointDelayed(i, i2, i3, f, j, 0L);
    }

    @Override
    public int getCurrentPage() {
        return this.currentPage;
    }

    @Override
    public Size getPageSize(@IntRange(from = 0) int i) {
        return this.pageSizes.get(i);
    }

    @Override
    public int getScrollOffsetX() {
        return -this.scrollX;
    }

    /**
     * Lower bound for the negative scrollX. For example, content 2000 wide in a view 1080 wide
     * gives -920.
     */
    @Override
    public int getMaxScrollX() {
        return -getContentWidth() + this.viewWidth;
    }

    @Override
    public float getPageZoom(@IntRange(from = 0) int i) {
        return this.zoom;
    }

    @Override
    public void goToPage(@IntRange(from = 0) int i) {
        // Passes true only when the target is at most two pages away. For example, going from 5 to
        // 7 passes true, and going from 5 to 8 passes false.
        setPageIndex(i, Math.abs(i - this.currentPage) <= 2);
    }

    public int getPageWidth(@IntRange(from = 0) int i) {
        return (int) (this.pageSizes.get(i).width * this.zoom);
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
        RectF rectF = new RectF();
        // Subtracting the negative stored scroll adds the offset, which gives the viewport's
        // origin in content coordinates.
        rectF.left = this.view.getScrollX() - this.scrollX;
        rectF.top = this.view.getScrollY() - this.scrollY;
        rectF.right = rectF.left + this.viewWidth;
        rectF.bottom = rectF.top + this.viewHeight;
        return rectF;
    }

    @Override
    public boolean isAnimating() {
        return this.animating;
    }

    @Override
    public boolean stopScrolling() {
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
    public void measurePage(@NonNull PageLayout pageLayout, int i, int i2) {
        int pageIndex = pageLayout.getState().getPageIndex();
        pageLayout.measure(View.MeasureSpec.makeMeasureSpec(getPageWidth(pageIndex), i), View.MeasureSpec.makeMeasureSpec(getPageHeight(pageIndex), i2));
    }

    @Override
    protected void scrollToRect(@NonNull RectF rectF, @IntRange(from = 0) int i, long j) {
        // A zero-width rect is ignored. Otherwise the caller's rect is changed in place, moved
        // from page coordinates to layout coordinates by the page origin.
        if (rectF.width() == 0.0f) {
            return;
        }
        int pageLeft = getPageLeft(i);
        int pageTop = getPageTop(i);
        RectF rectF2 = new RectF(0.0f, 0.0f, this.viewWidth, this.viewHeight);
        rectF.left += pageLeft;
        rectF.right += pageLeft;
        rectF.top += pageTop;
        rectF.bottom += pageTop;
        this.zoomHelper.animateRect(rectF2, rectF, this.zoom, j);
    }

    @Override
    public boolean selectTextAt(int i, int i2) {
        // The page is looked up at the point shifted by half the viewport. The text block is
        // looked up in page-local coordinates. This works only at normalZoom.
        int i3 = i - (this.viewWidth / 2);
        int i4 = i2 - (this.viewHeight / 2);
        PageLayout pageLayout = this.view.getPageLayout(getPageIndexAt(i3, i4));
        if (pageLayout != null) {
            int pageIndex = pageLayout.getState().getPageIndex();
            if (this.zoom == this.normalZoom) {
                RectF pageTextBlock = pageLayout.getPageTextBlock((this.view.getScrollX() + i) - getPageLeft(pageIndex), (this.view.getScrollY() + i2) - getPageTop(pageIndex));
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

    private void zoomToPointOnPage(int i, int i2, int i3, float f, long j) {
        PointF pointF = new PointF(i, i2);
        MatrixUtils.mapPoint(pointF, getPageMatrix(i3, null));
        // Ratio of the target zoom to the current zoom. For example, with a view 1080 wide,
        // zooming from 1 to 2 gives a 540-wide rect centered on the point.
        float f2 = f / this.zoom;
        int i4 = (int) (this.viewWidth / f2);
        int i5 = (int) (this.viewHeight / f2);
        float halfWidth = i4 / 2;
        float halfHeight = i5 / 2;
        scrollToRect(new RectF(pointF.x - halfWidth, pointF.y - halfHeight, pointF.x + halfWidth, pointF.y + halfHeight), i3, j);
    }

    @Override
    protected void onFlingChanged(boolean z) {
        if (z) {
            this.animating = false;
            this.stopped = false;
            updateLayout();
        }
    }

    @Override
    public boolean updateScrollPosition() {
        this.view.onScrollUpdate();
        if (this.scroller.computeScrollOffset()) {
            // Positions are clamped to the content bounds unless an animation is running and the
            // view is not stopped at or above normalZoom.
            if (!this.animating || (this.zoom >= this.normalZoom && this.stopped)) {
                this.scrollX = FrameworkUtils.clampToRange(this.scroller.getCurrX(), getMaxScrollX(), getMinScrollX());
                this.scrollY = FrameworkUtils.clampToRange(this.scroller.getCurrY(), getMaxScrollY(), getMinScrollY());
            } else {
                this.scrollX = this.scroller.getCurrX();
                this.scrollY = this.scroller.getCurrY();
            }
            int pageIndexAt = getPageIndexAt(0, 0);
            // Page changes are reported only at or above normalZoom.
            if (pageIndexAt != this.currentPage && this.zoom >= this.normalZoom) {
                this.view.onPageChanged(pageIndexAt);
                this.currentPage = pageIndexAt;
            }
            int childCount = this.view.getChildCount();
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

    protected void zoomToRect(@NonNull RectF rectF, @IntRange(from = 0) int i, long j) {
        // Zoom at which the rect's width fills the view. For example, at zoom 1 with a view 1080
        // wide, a rect 270 wide gives zoom 4.
        float width = (this.zoom * this.viewWidth) / rectF.width();
        int pageLeft = getPageLeft(i) - this.view.getScrollX();
        int computeClampedOffset = ZoomAnimator.computeClampedOffset(((int) rectF.left) + pageLeft, pageLeft + ((int) rectF.right), 0, this.viewWidth);
        int pageTop = getPageTop(i) - this.view.getScrollY();
        this.zoomHelper.animateTo(computeClampedOffset, ZoomAnimator.computeClampedOffset(((int) rectF.top) + pageTop, pageTop + ((int) rectF.bottom), 0, this.viewHeight), this.zoom, width, j);
    }

    @Override
    protected void onZoomChanged(float f) {
        this.zoom = f;
        // Zoom within 0.1 of normalZoom snaps to it, for example 1.05 becomes 1.0, and the fit
        // sizes return to the base sizes.
        if (Math.abs(this.zoom - this.normalZoom) < 0.1d) {
            this.zoom = this.normalZoom;
            this.fitWidth = this.baseWidth;
            this.fitHeight = this.baseHeight;
        }
        int childCount = this.view.getChildCount();
        for (int i = 0; i < childCount; i++) {
            PageLayout pageLayout = this.view.getChildAt(i);
            measurePage(pageLayout, View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
            layoutPage(pageLayout);
            ViewCompat.postInvalidateOnAnimation(pageLayout);
        }
        // Below normalZoom, scrollToSavedPoint runs after 50 ms. While stopped, animating keeps
        // its current value.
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
    public void zoomBy(int i, int i2, @IntRange(from = 0) int i3, float f, long j) {
        // Relative zoom. For example, zoom 2 with factor 1.5 targets 3.
        zoomToPointDelayed(i, i2, i3, this.zoom * f, j, 0L);
    }

    @Override
    protected void zoomToPointDelayed(final int i, final int i2, @IntRange(from = 0) final int i3, final float f, final long j, long j2) {
        this.view.postDelayed(new Runnable() {
            @Override
            public final void run() {
                DocumentScrollLayout.this.zoomToPointOnPage(i, i2, i3, f, j);
            }
        }, j2);
    }

    @Override
    public void showRect(@NonNull RectF rectF, @IntRange(from = 0) int i, long j) {
        RectF rectF2 = new RectF();
        MatrixUtils.mapRect(rectF, rectF2, getPageMatrix(i, null));
        scrollToRect(rectF2, i, j);
    }

    @Override
    public void fling(int i, int i2, int i3) {
        // The scroll delta is the view center minus the point, which moves (i, i2) to the center
        // over i3.
        this.scroller.startScroll(this.scrollX, this.scrollY, (this.viewWidth / 2) - i, (this.viewHeight / 2) - i2, i3);
        ViewCompat.postInvalidateOnAnimation(this.view);
    }

    @Override
    protected void moveRect(@NonNull RectF rectF, long j) {
        if (rectF.width() == 0.0f) {
            return;
        }
        int i = this.scrollX;
        int i2 = this.scrollY;
        RectF rectF2 = new RectF(0.0f, 0.0f, this.viewWidth, this.viewHeight);
        rectF.left += i;
        rectF.right += i;
        rectF.top += i2;
        rectF.bottom += i2;
        this.zoomHelper.animateRect(rectF2, rectF, this.zoom, j);
    }

    @Override
    public void ensureRectVisible(@NonNull RectF rectF, @IntRange(from = 0) int i, long j, boolean z) {
        RectF rectF2 = new RectF(rectF);
        MatrixUtils.mapRect(rectF2, getPageMatrix(i, null));
        RectF viewport = getViewport();
        // The offset is relative to the current page, matching a viewport measured from that page.
        int pageLeft = getPageLeft(i) - getPageLeft(this.currentPage);
        int pageTop = getPageTop(i) - getPageTop(this.currentPage);
        rectF2.left += pageLeft;
        rectF2.right += pageLeft;
        rectF2.top += pageTop;
        rectF2.bottom += pageTop;
        // z forces the zoom even when the rect already fits.
        if (z || !viewport.contains(rectF2)) {
            float width = viewport.width() / rectF2.width();
            float height = viewport.height() / rectF2.height();
            float f = this.zoom;
            float f2 = this.zoom;
            // The zoom only ever goes down, to fit the rect. For example, a viewport of 1000x800
            // with a rect of 500x1600 at zoom 1 gives min(1, 2, 0.5) = 0.5, which is then clamped
            // to the allowed range.
            float min = Math.min(f, Math.min(width * f2, f2 * height));
            float max = Math.max(getMinFitZoom(), getMinZoom());
            float maxZoom = getMaxZoom();
            zoomToPointDelayed((int) rectF.centerX(), (int) rectF.centerY(), i, FrameworkUtils.clampToRange(min, max, maxZoom), j, 100L);
        }
    }
}
