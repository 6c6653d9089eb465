package com.pspdfkit.framework;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.views.document.DocumentView;
import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.utils.Size;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Base class for document layouts.
 */
public abstract class DocumentLayout {
    @NonNull
    protected final DocumentView documentView;
    @NonNull
    protected final PdfDocument document;
    protected int viewWidth;
    protected int viewHeight;
    protected final float minZoom;
    protected final float midZoom;
    protected final float maxZoom;
    protected final int pageSpacing;
    @NonNull
    protected final DocumentPages layoutConfig;
    /**
     * A one-shot 50 ms timer on the main thread. restartTimer resubscribes on each layout, so
     * onTimerFired runs only after 50 ms without another restart.
     */
    private final Completable debounceTimer = Completable.timer(50, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread());
    private final Action timerAction = this::onTimerFired;
    @IntRange(from = 0)
    protected int lastLeft = 0;
    @IntRange(from = 0)
    protected int lastTop = 0;
    protected int deltaX = 0;
    protected int deltaY = 0;
    protected boolean layoutDirty = false;
    /**
     * Set by setViewState until applyViewState runs. While set, getViewState returns it and isIdle
     * is false.
     */
    @Nullable
    protected ViewState cachedViewState;
    @Nullable
    private Disposable timerSubscription = null;
    /**
     * These are run only by runPendingActions; queuing alone does nothing.
     */
    private List<Runnable> pendingActions = new ArrayList<>();

    /**
     * Creates the layout.
     *
     * @param documentView the {@link DocumentView} that uses the layout. Just a few of it's
     *                     methods and attributes are used here.
     */
    public DocumentLayout(@NonNull DocumentView documentView, int viewWidth, int viewHeight, float minZoom, float midZoom, float maxZoom, int pageSpacing, @NonNull DocumentPages layoutConfig) {
        // Java assertions are off unless enabled, so by default this check does not run.
        assert documentView.getDocument() != null;
        this.documentView = documentView;
        this.document = documentView.getDocument();
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.minZoom = minZoom;
        this.midZoom = midZoom;
        this.maxZoom = maxZoom;
        this.pageSpacing = pageSpacing;
        this.layoutConfig = layoutConfig;
    }

    public abstract int computeLayoutSize(int desiredWidth, int desiredHeight);

    public abstract boolean isPageVisible(final int pageIndex, final int visibilityTolerance);

    @IntRange(from = 0)
    public abstract int getCurrentPage();

    @IntRange(from = -1)
    public abstract int getNextPage(@IntRange(from = -1) final int pageIndex);

    public abstract boolean isPageInView(final int pageIndex, final int visibilityTolerance);

    public abstract boolean isPageSelected(final int pageIndex, final int visibilityTolerance);

    protected abstract int getPageCount(@IntRange(from = 0) final int pageIndex);

    public abstract Size getPageSize(@IntRange(from = 0) final int pageIndex);

    protected abstract int getPageWidth(@IntRange(from = 0) final int pageIndex);

    public abstract int getScrollX();

    public abstract int getScrollY();

    public abstract int getPageCountInView();

    public abstract float getPageZoom(@IntRange(from = 0) final int pageIndex);

    public abstract int getFirstVisiblePage();

    public abstract int getLastVisiblePage();

    public abstract int getPageIndexAtCenter();

    public abstract boolean isZooming();

    public abstract boolean isScrolling();

    public abstract void scrollToPageIndex(@IntRange(from = 0) final int pageIndex);

    public abstract int getPageOffset(@IntRange(from = 0) final int pageIndex);

    public abstract int getPageLeft(@IntRange(from = 0) final int pageIndex);

    public abstract int getPageTop(@IntRange(from = 0) final int pageIndex);

    @NonNull
    public Matrix getPageMatrix(@IntRange(from = 0) final int pageIndex, @Nullable final Matrix matrix) {
        // A caller-supplied matrix is reused and always reset first. Otherwise a new one is
        // allocated.
        final Matrix resultMatrix = (matrix != null) ? matrix : new Matrix();
        resultMatrix.reset();

        // Maps page points, where y grows upward, to view pixels. The scale is the page offset
        // divided by the page height, y is flipped, and the result is shifted down by the offset.
        // For example, with page height 792 and offset 1584, scale is 2, so y = 792 maps to 0 and
        // y = 0 maps to 1584.
        final float renderScale = getPageOffset(pageIndex);
        final float pageScale = renderScale / document.getPageSize(pageIndex).height;
        resultMatrix.setScale(pageScale, -pageScale);
        resultMatrix.postTranslate(0, renderScale);
        return resultMatrix;
    }

    @NonNull
    public abstract RectF mapToView(@NonNull final RectF pageRect);

    /**
     * Simple view state, contains zoom value, the visible rect and the current page index.
     */
    public static class ViewState implements Parcelable {

        @NonNull
        public final RectF visibleRectCenter;
        public final float currentZoom;
        public final int currentPageIndex;

        public ViewState(@NonNull RectF visibleRectCenter, @IntRange(from = 0) int currentPageIndex, float currentZoom) {
            this.visibleRectCenter = visibleRectCenter;
            this.currentZoom = currentZoom;
            this.currentPageIndex = currentPageIndex;
        }

        @Override
        public String toString() {
            return "ViewState{" +
                    "visibleRectCenter=" + new PointF(visibleRectCenter.centerX(), visibleRectCenter.centerY()) +
                    ", currentZoom=" + currentZoom +
                    ", currentPageIndex=" + currentPageIndex + '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // The field order must match the Parcel constructor, which reads the rect, then the
            // index, then the zoom.
            parcel.writeParcelable(visibleRectCenter, flags);
            parcel.writeInt(currentPageIndex);
            parcel.writeFloat(currentZoom);
        }

        public static final Parcelable.Creator<ViewState> CREATOR = new Parcelable.Creator<ViewState>() {
            @Override
            public ViewState createFromParcel(Parcel parcel) {
                return new ViewState(parcel);
            }

            @Override
            public ViewState[] newArray(int size) {
                return new ViewState[size];
            }
        };

        public ViewState(@NonNull Parcel parcel) {
            this.visibleRectCenter = parcel.readParcelable(RectF.class.getClassLoader());
            this.currentPageIndex = parcel.readInt();
            this.currentZoom = parcel.readFloat();
        }
    }

    public abstract void setZoom(final float newZoom);

    public abstract void zoomToPage(final int x, final int y, @IntRange(from = 0) final int pageIndex, final float newZoom, final long duration);

    public abstract void scrollToPage(final int pageIndex, final int currentPage, final int total);

    public void animateZoom(int x, int y, @IntRange(from = 0) int pageIndex, float newZoom, long duration) {
        // Uses a fixed zoom animation duration of 500 ms.
        animateZoomDuration(x, y, pageIndex, newZoom, duration, 500L);
    }

    protected abstract void animateZoomDuration(int x, int y, @IntRange(from = 0) int pageIndex, float newZoom, long duration, long zoomDuration);

    public abstract void setPageVisibility(@IntRange(from = 0) int pageIndex, boolean show);

    public abstract void scrollToRect(@NonNull final RectF pageRect, @IntRange(from = 0) final int pageIndex, final long preferredDuration);

    public abstract void scrollToRectWithAnimation(@NonNull final RectF pageRect, @IntRange(from = 0) final int pageIndex, final long preferredDuration, final boolean animate);

    protected abstract void scrollToRectAt(@NonNull RectF pageRect, final long preferredDuration);

    protected abstract void scrollToRectInternal(@NonNull RectF pageRect, @IntRange(from = 0) int pageIndex, long preferredDuration);

    public abstract void attachPageLayout(@NonNull PageLayout layout);

    public abstract void layoutPage(@NonNull PageLayout pageLayout, int pageLeft, int pageTop);

    public abstract void setAnimating(boolean animating);

    public abstract boolean isAnimating();

    public abstract void setZoomEnabled(boolean enabled);

    public abstract boolean canZoomOut(final float scaleFactor, float minViewZoom, float midZoomScale);

    public abstract boolean canZoomIn(final float scaleFactor, float midViewZoom, float maxZoomScale);

    // Concrete common methods.

    /**
     * Get the minimum zoom factor.
     *
     * @return the minimum zoom factor.
     */
    public float getMinZoom() {
        return minZoom;
    }

    /**
     * Get the DocumentView that this is a layout for.
     *
     * @return Reference to DocumentView.
     */
    @NonNull
    public DocumentView getDocumentView() {
        return documentView;
    }

    /**
     * Updates the view size and shifts the visible bounds by the movement of the document view.
     */
    public void onLayout(int viewWidth, int viewHeight) {
        // The deltas must be taken before lastLeft and lastTop are overwritten, because they
        // measure the view's movement since the previous layout.
        deltaX = documentView.getLeft() - lastLeft;
        deltaY = documentView.getTop() - lastTop;
        lastLeft = documentView.getLeft();
        lastTop = documentView.getTop();
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;

        // The visible bounds follow the view's movement and take the new view size. They are
        // applied with duration 0, so there is no animation.
        RectF visibleBounds = getCurrentVisibleBounds();
        visibleBounds.left += deltaX;
        visibleBounds.top += deltaY;
        visibleBounds.right = visibleBounds.left + this.viewWidth;
        visibleBounds.bottom = visibleBounds.top + this.viewHeight;
        scrollToRectAt(visibleBounds, 0);

        // A finished layout clears the dirty flag and restarts the debounce timer.
        layoutDirty = false;
        restartTimer();
    }

    @NonNull
    public RectF getCurrentPageBounds() {
        return getPageBounds(getCurrentPage());
    }

    @NonNull
    public RectF getCurrentVisibleBounds() {
        // Defaults to the current page bounds.
        return getCurrentPageBounds();
    }

    /**
     * Get the Maximum Zoom factor.
     *
     * @return the Maximum Zooming factor.
     */
    public float getMaxZoom() {
        return maxZoom;
    }

    /**
     * Get the mid Zoom factor.
     *
     * @return the mid Zooming factor.
     */
    public float getMidZoom() {
        return midZoom;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    /**
     * @return Simple view state that you can load later.
     */
    @NonNull
    public ViewState getViewState() {
        // Return the cached view state if we have one.
        if (cachedViewState != null) {
            return cachedViewState;
        }

        RectF pageRect = getCurrentPageBounds();
        Matrix matrix = getPageMatrix(getCurrentPage(), null);
        // The view-space rect is mapped back to page coordinates, so the state does not depend on
        // the view size or zoom when it is restored.
        MatrixUtils.mapRectInverse(pageRect, matrix);

        return new ViewState(pageRect, getCurrentPage(), getPageZoom(getCurrentPage()));
    }

    public boolean isIdle() {
        // The layout is idle only with no zoom or animation, no pending debounce timer, no queued
        // actions and no unapplied view state.
        return !isZooming() && !isAnimating() && !(timerSubscription != null && !timerSubscription.isDisposed()) && pendingActions.isEmpty() && cachedViewState == null;
    }

    public boolean hasCachedViewState() {
        return cachedViewState != null;
    }

    /**
     * Check if the layout is in a dirty state.
     *
     * @return True if the layout is dirty. False otherwise.
     */
    public boolean isLayoutDirty() {
        return layoutDirty;
    }

    public abstract void onTimerFired();

    protected void restartTimer() {
        FrameworkUtils.disposeAndRun(timerSubscription);
        // The previous subscription is disposed first, so at most one timer is pending.
        timerSubscription = debounceTimer.subscribe(timerAction);
    }

    @NonNull
    protected RectF getPageBounds(@IntRange(from = 0) int pageIndex) {
        RectF bounds = new RectF();
        // Bounds of the viewport relative to the page's origin: scroll minus page position, with
        // the size of the view.
        bounds.left = documentView.getScrollX() - getPageLeft(pageIndex);
        bounds.top = documentView.getScrollY() - getPageTop(pageIndex);
        bounds.right = bounds.left + viewWidth;
        bounds.bottom = bounds.top + viewHeight;
        return bounds;
    }

    private void applyViewState(ViewState viewState) {
        // Convert page coordinates to view coordinates.
        PointF startPoint = UiUtils.getCenter(viewState.visibleRectCenter);
        MatrixUtils.mapPoint(startPoint, getPageMatrix(viewState.currentPageIndex, null));
        // The visible area in page units shrinks with zoom. For example, a view width of 1080 at
        // zoom 2 gives 540.
        int width = (int) (viewWidth / viewState.currentZoom);
        int height = (int) (viewHeight / viewState.currentZoom);
        scrollToRectInternal(mapToView(new RectF(startPoint.x - width / 2f, startPoint.y - height / 2f, startPoint.x + width / 2f, startPoint.y + height / 2f)), viewState.currentPageIndex, 0);

        // Clear the cache if this is still our current view state.
        if (cachedViewState == viewState) {
            cachedViewState = null;
            documentView.onViewStateRestored();
        }
    }

    public void setViewState(@NonNull ViewState viewState) {
        // Cache the view state, we'll reset it later.
        this.cachedViewState = viewState;

        // The target page stays hidden until the queued state has been applied.
        setPageVisibility(viewState.currentPageIndex, false);

        // Queue the action, it runs with the other pending actions.
        queueAction(() -> applyViewState(viewState));
    }

    /**
     * Queue the given action to be run by {@link #runPendingActions()}.
     */
    protected void queueAction(@NonNull Runnable action) {
        pendingActions.add(action);
    }

    /**
     * Compute the value of the page snap.
     *
     * @param density the factor applied to the minimum velocity of 32.
     * @param velocity the fling velocity.
     * @param target the value returned when the fling is fast enough and goes the same way.
     *
     * @return {@code target}, or 0 if the velocity has another sign or is too slow.
     */
    public static int computeSnapPage(float density, int velocity, int target) {
        // Zero velocity with a nonzero target counts as a direction change. For example, at
        // density 2.0 the threshold is 64, so velocity 50 returns 0.
        boolean directionChanged = Math.signum((float) velocity) != Math.signum((float) target);
        boolean verySlow = Math.abs(velocity) < density * 32.0F;
        return directionChanged || verySlow ? 0 : target;
    }

    protected abstract int computeOffset(int first, int second);

    /**
     * Run all queued actions and then clear the queue.
     */
    public void runPendingActions() {
        // An action that calls queueAction while this loop runs makes the iterator throw
        // ConcurrentModificationException. If an action throws, the queue is not cleared, so
        // actions that already ran will run again next time.
        for (Runnable action : pendingActions) {
            action.run();
        }

        pendingActions.clear();
    }

    /** The last page whose top-left lies before the view centre at this scroll position. */
    public int getPageAtScroll(int scrollX, int scrollY) {
        int page = 0;
        for (int i = 1; i < document.getPageCount(); i++) {
            if (getPageLeft(i) <= scrollX + viewWidth / 2 && getPageTop(i) <= scrollY + viewHeight / 2) page = i;
        }
        return page;
    }

    public int getSpreadAtScroll(int scrollX, int scrollY) {
        return layoutConfig.getSpreadOfPage(getPageAtScroll(scrollX, scrollY));
    }

    /** Each page's slot is one view in size, so scrolling ends at the last page's slot. */
    public int getMaxScrollRangeX() {
        return Math.max(getPageLeft(document.getPageCount() - 1), 0);
    }

    public int getMaxScrollRangeY() {
        return Math.max(getPageTop(document.getPageCount() - 1), 0);
    }
}
