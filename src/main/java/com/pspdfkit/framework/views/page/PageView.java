/*
 * Displays one PDF page by layering four drawing components over a shared page state: a
 * low-resolution full-page render, a tiled detail render, annotation interaction and custom
 * drawables. bindPage hands the same PageLayoutState to every component, and recycle clears it so
 * the view can be reused for another page. Redraw requests go through a debounced signal that, on
 * the main thread, restarts the low-res render and updates the tiles. Touches arrive through a
 * gesture group; tap and long-press positions are mapped into PDF space before they reach the
 * interaction listener, and render completions fan out to registered RenderListeners.
 */
package com.pspdfkit.framework.views.page;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.core.view.ViewCompat;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationProvider;
import com.pspdfkit.annotations.actions.ActionResolver;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.framework.AnnotationInteractionManager;
import com.pspdfkit.framework.AnnotationProvider2;
import com.pspdfkit.framework.GestureListenerBase;
import com.pspdfkit.framework.GestureReceiver;
import com.pspdfkit.framework.LowResSubview;
import com.pspdfkit.framework.MatrixUtils;
import com.pspdfkit.framework.PdfViewportSource;
import com.pspdfkit.framework.PageDrawableManager;
import com.pspdfkit.framework.SignalSubject;
import com.pspdfkit.framework.TiledPageView;
import com.pspdfkit.framework.UiUtils;
import com.pspdfkit.ui.drawable.PdfDrawableProvider;
import com.pspdfkit.utils.PdfLog;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A View that displays one page of a PDF document.
 */
@SuppressLint("ViewConstructor")
public class PageView extends View implements PdfViewportSource, AnnotationProvider.OnAnnotationUpdatedListener {

    /**
     * Notified when a render of a PageView has finished.
     */
    public interface RenderListener {
        /**
         * Called from dispatchRender on the thread that reports the render, while the lock on the
         * listener list is held.
         */
        void onPageRendered(@NonNull PageView page, @NonNull RenderQuality quality);
    }

    /**
     * Render listener that stays registered with the page when it is recycled.
     */
    public interface InteractionListener extends RenderListener {

    }

    /** The 'signal' we send to the debouncing signal subject in order to trigger re-rendering a redraw. The specific
      * value sent shouldn't matter. */
    private static final Integer SIGNAL_REDRAW = 1;

    /** The parent view. */
    @NonNull private final PageLayout parentView;

    /**
     * Listener for changes in this view.
     */
    @NonNull private final InteractionListener interactionListener;

    /** Renders low-res overviews of this page. */
    @NonNull private LowResSubview renderer;

    /** State of the page bound to this view. */
    @Nullable private PageLayout.PageLayoutState pageState;

    /** Tiled renderer. */
    @NonNull private TiledPageView tileRenderer;

    /**
     * Package-visible so tests can reach it. It supplies the first gesture receiver in the group
     * and reports annotation taps and touches back through the two callback classes below.
     */
    @VisibleForTesting
    @NonNull AnnotationInteractionManager annotationManager;

    /**
     * Drawn last in onDraw. verifyDrawable asks it whether a Drawable belongs to this view, which
     * lets View accept invalidation requests from that drawable.
     */
    private PageDrawableManager drawableManager;

    @NonNull private final GestureListenerBase.Group gestureReceiver;

    /** Listeners notified about finished renders. */
    @NonNull private final List<RenderListener> listeners = new ArrayList<>();

    /**
     * Set when an annotation tap was dispatched, so the next page tap is skipped.
     */
    private boolean annotationHandled = false;


    /**
     * Set by AnnotationTouchListener when the interaction listener did not handle an annotation
     * touch. The next LongPressGestures.onLongPress clears it and returns false without reporting
     * a page long press.
     */
    private boolean skipLongPress = false;

    /**
     * This subject exposes an Observable that is triggered when we should re-render
     * the contents of this view.
     */
    @NonNull private SignalSubject<Integer> invalidateSignal = new SignalSubject<>();

    public PageView(@NonNull PageLayout parentView,
                    @NonNull InteractionListener interactionListener,
                    @NonNull PdfConfiguration configuration,
                    @NonNull ActionResolver actionResolver,
                    @NonNull AnnotationProvider2 annotationProvider) {
        super(parentView.getContext());

        this.parentView = parentView;
        this.interactionListener = interactionListener;

        // Registered before any component exists, so the interaction listener is in the list for
        // every render, including the first low-res one.
        addListener(this.interactionListener);
        this.renderer = new LowResSubview(this, configuration);
        this.tileRenderer = new TiledPageView(this, getContext().getResources().getDisplayMetrics());
        this.annotationManager =
                new AnnotationInteractionManager(this, actionResolver, new AnnotationTapListener(), new AnnotationTouchListener(), configuration, annotationProvider);
        this.drawableManager = new PageDrawableManager(this);
        // The annotation manager's receiver is listed first. TapGestures expects
        // AnnotationTapListener to have set annotationHandled before its own onTap runs for the
        // same tap.
        this.gestureReceiver = new GestureListenerBase.Group(Arrays.asList(new GestureReceiver[]{
                this.annotationManager.getGestureReceiver(),
                new TapGestures(),
                new LongPressGestures()}));

        setFocusable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // API 26 and later draw a default highlight on focused views; turning it off keeps
            // that highlight off the page.
            setDefaultFocusHighlightEnabled(false);
        }

        // The debounced redraw pipeline is subscribed once per view, and recycle leaves it
        // running.
        setupInvalidation();
    }

    @NonNull
    public GestureReceiver getGestureReceiver() {
        return gestureReceiver;
    }

    @NonNull
    public Rect getLocalVisibleRect() {
        return parentView.getLocalVisibleRect();
    }

    public PageLayout getParentView() {
        return parentView;
    }

    public Matrix getPdfToPageViewTransformation() {
        // Returns the parent layout's PDF-to-view matrix. The tap and long-press handlers and
        // getRectAtPoint use its inverse to turn view pixels into PDF page coordinates.
        return parentView.getPdfToViewTransformation(null);
    }

    /**
     * Only updates are forwarded to the annotation manager; the removal, creation and z-order
     * callbacks below do nothing.
     */
    @Override
    public void onAnnotationUpdated(@NonNull Annotation annotation) {
        annotationManager.onAnnotationUpdated(annotation);
    }

    @Override
    public void onAnnotationRemoved(@NonNull Annotation annotation) {
    }

    @Override
    public void onAnnotationCreated(@NonNull Annotation annotation) {
    }

    @Override
    public void onAnnotationZOrderChanged(int pageIndex, @NonNull List<Annotation> oldOrder, @NonNull List<Annotation> newOrder) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // When renderer.draw returns false the method stops, so tiles, annotations and custom
        // drawables are not drawn in that frame. Otherwise each later layer paints over the
        // earlier ones.
        if (!this.renderer.draw(canvas)) {
            return;
        }
        this.tileRenderer.drawTiles(canvas);
        this.annotationManager.draw(canvas);
        this.drawableManager.draw(canvas);
    }

    /**
     * Reports a page tap with no event, no PDF point and no annotation. The interaction listener
     * must also implement PageLayout.PageInteractionListener, or this cast and the ones in the
     * gesture classes throw ClassCastException.
     */
    @Override
    public boolean performClick() {
        ((PageLayout.PageInteractionListener) interactionListener).onPageTap(this, null, null, null);
        return true;
    }

    @Override
    public void recycle() {
        this.pageState = null;
        // Every other listener is dropped, and the interaction listener is added back so it stays
        // registered for the next bind.
        synchronized (listeners) {
            listeners.clear();
            listeners.add(interactionListener);
        }
        // Each component that bindPage feeds is recycled here as well.
        this.renderer.recycle();
        this.tileRenderer.recycle();
        this.annotationManager.recycle();
        this.drawableManager.recycle();
    }

    public void setDrawableProviders(List<PdfDrawableProvider> drawableProviders) {
        this.drawableManager.setDrawableProviders(drawableProviders);
    }

    public void setRedactionAnnotationPreviewEnabled(boolean enabled) {
        // The single flag is passed to both renderers: as the tile renderer's high-quality setting
        // and as the low-res renderer's on-screen visibility.
        this.tileRenderer.setHighQuality(enabled);
        this.renderer.setVisibleOnScreen(enabled);
    }

    /**
     * Drawables owned by the drawable manager count as drawables of this view.
     */
    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        return this.drawableManager.ownsDrawable(who) || super.verifyDrawable(who);
    }

    public boolean isPageVisible() {
        return parentView.isPageVisibleToUser();
    }

    /**
     * This sets or updates the page state used by this view and its components.
     */
    public void bindPage(@NonNull PageLayout.PageLayoutState pageState) {
        // Every component gets the same state object. The tile renderer and the drawable manager
        // receive it as a field, the others through setPageState.
        this.pageState = pageState;
        this.renderer.setPageState(pageState);
        this.tileRenderer.pageState = pageState;
        this.annotationManager.setPageState(pageState);
        this.drawableManager.pageState = pageState;
        // A new accessibility delegate is built on every bind from the grandparent view, the
        // document and the page index, so it describes the page that is bound now.
        ViewCompat.setAccessibilityDelegate(this, new PageAccessibilityDelegate(getParentView().getParentView(), pageState.getDocument(), pageState.getPageIndex()));
        // The first low-res render is deferred until the view has been laid out.
        UiUtils.runWhenLaidOut(this, this::refreshRenderers);
    }

    public void removeListener(@NonNull RenderListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private void notifyListeners(@NonNull RenderQuality quality) {
        synchronized (listeners) {
            // Iterating over a copy lets a callback add or remove listeners. The lock is reentrant
            // on the same thread, and the copy does not change. Callbacks run while the lock is
            // held, so another thread calling addListener or removeListener waits until all of
            // them have returned.
            for (final RenderListener listener : new ArrayList<>(listeners)) {
                listener.onPageRendered(this, quality);
            }
        }
    }

    public void setRenderingSuspended(boolean suspended) {
        // The suspended flag only reaches the tile renderer; annotations and drawables are
        // refreshed either way.
        this.tileRenderer.updateTiles(suspended);
        this.annotationManager.refresh();
        this.drawableManager.refresh();
    }

    /**
     * Render quality reported to {@link RenderListener}s.
     */
    public enum RenderQuality {
        LowRes,
        Detail
    }

    private void refreshRenderers() {
        renderer.renderLowRes();
    }

    @VisibleForTesting
    public boolean isLowResRendered() {
        // Test hook that reports whether the low-res bitmap exists.
        return this.renderer.isBitmapReady();
    }

    private void setupInvalidation() {
        // debounce emits only after 50 ms with no new signal. For example, signals at 0, 20 and 40
        // ms give a single onInvalidate at about 90 ms. observeOn then moves that call to the main
        // thread. RxJava ends a stream after onError, so once logRenderError runs, later signals
        // are no longer observed.
        invalidateSignal.asObservable()
                .debounce(50, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onInvalidate, PageView::logRenderError);
    }

    private void onInvalidate(Integer ignoredSignal) throws Exception {
        // Covers signals that arrive after recycle cleared pageState, or after the view left the
        // window during the 50 ms wait.
        if (pageState != null && isAttachedToWindow()) {
            renderer.renderLowRes();
            tileRenderer.onViewportChanged();
        }
    }

    private static void logRenderError(Throwable error) throws Exception {
        PdfLog.e("PSPDFKit.PdfView", error, "Exception in rendering queue!");
    }

    /**
     * Components call this when a render finishes; listeners run synchronously on the calling
     * thread.
     */
    public void dispatchRender(@NonNull RenderQuality quality) {
        notifyListeners(quality);
    }

    public void addListener(@NonNull RenderListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void requestInvalidate(boolean zoomChanged) {
        // View.getLocalVisibleRect returns false when no part of this view is visible, so an
        // off-screen page skips the redraw unless the zoom changed.
        if (zoomChanged || getLocalVisibleRect(new Rect())) {
            // Debounced redraw triggering.
            invalidateSignal.signal(SIGNAL_REDRAW);
        }
    }

    /**
     * Fills a matrix supplied by the caller instead of returning a new one, so callers can reuse
     * their Matrix.
     */
    public void fillPdfToViewMatrix(@NonNull Matrix matrix) {
        parentView.getPdfToViewTransformation(matrix);
    }

    @Nullable
    public RectF getRectAtPoint(int x, int y) {
        // An unbound page returns an empty rect. A bound page with no match returns null.
        if (pageState == null) {
            // This page isn't bound to a document
            return new RectF();
        }
        Matrix matrix = getPdfToPageViewTransformation();

        PointF pdfPoint = new PointF(x, y);
        // The inverse mapping turns the view point into PDF page coordinates for findRectAt.
        MatrixUtils.mapPointInverse(pdfPoint, matrix);

        // The tolerance is 4 dp converted to pixels, for example 8 at density 2.0. The same number
        // goes to findRectAt and to the inset below.
        int tolerance = UiUtils.dpToPx(getContext(), 4);
        RectF boxRectF = pageState.getDocument().findRectAt(pageState.getPageIndex(), pdfPoint, tolerance);
        if (boxRectF != null) {
            matrix.mapRect(boxRectF);
            // A negative inset grows the mapped view rect by the tolerance on each side: a 100 x
            // 20 px rect with tolerance 8 becomes 116 x 36.
            boxRectF.inset(-tolerance, -tolerance);
        }
        return boxRectF;
    }

    @VisibleForTesting
    public boolean isDetailRendered() {
        // Test hook that reports whether every detail tile has been rendered.
        return this.tileRenderer.allTilesRendered();
    }

    private class TapGestures extends GestureListenerBase {

        @Override
        public boolean onTap(MotionEvent e) {
            // The flag is consumed by one tap: it is reset here, and that tap is not reported a
            // second time as a plain page tap.
            if (annotationHandled) {
                annotationHandled = false;
                return false; // annotation manager already handled tap
            } else if (!UiUtils.isPointInsideView(PageView.this, e)) {
                return false;
            }

            final PointF pageRelativePoint = new PointF(e.getX(), e.getY());
            final Matrix baseToPage = getPdfToPageViewTransformation();
            MatrixUtils.mapPointInverse(pageRelativePoint, baseToPage);
            // Reports the tap with PDF coordinates and a null annotation; the listener's return
            // value becomes this receiver's result.
            return ((PageLayout.PageInteractionListener) interactionListener).onPageTap(PageView.this, e, pageRelativePoint, null);
        }

        @Override
        public boolean handlesTap(MotionEvent e) {
            // This receiver claims every tap, including taps that onTap then rejects.
            return true;
        }
    }

    private class LongPressGestures extends GestureListenerBase {

        @Override
        public boolean onLongPress(MotionEvent e) {
            // Consumes the skip flag set by AnnotationTouchListener, so only one long press is
            // suppressed.
            if (skipLongPress) {
                skipLongPress = false;
                return false;
            } else if (!UiUtils.isPointInsideView(PageView.this, e)) {
                return false;
            }

            final PointF pageRelativePoint = new PointF(e.getX(), e.getY());
            final Matrix baseToPage = getPdfToPageViewTransformation();
            MatrixUtils.mapPointInverse(pageRelativePoint, baseToPage);
            // Reported the same way as a tap: PDF coordinates and a null annotation.
            return ((PageLayout.PageInteractionListener) interactionListener).onPageLongPress(PageView.this, e, pageRelativePoint, null);
        }

        @Override
        public boolean handlesLongPress(MotionEvent e) {
            return true;
        }
    }

    private class AnnotationTapListener implements AnnotationInteractionManager.AnnotationTapCallback {

        @Override
        public boolean onAnnotationTapped(@NonNull AnnotationInteractionManager sender, @NonNull Annotation annotation, @NonNull MotionEvent motionEvent, @NonNull PointF positionInPdfCoordinates, @NonNull PointF positionInViewCoordinates) {
            // Marks the tap before reporting it with the annotation, so TapGestures skips the
            // page-level report for the same tap.
            annotationHandled = true;
            return ((PageLayout.PageInteractionListener) interactionListener).onPageTap(PageView.this, motionEvent, positionInPdfCoordinates, annotation);
        }
    }

    private class AnnotationTouchListener implements AnnotationInteractionManager.AnnotationTouchCallback {

        @Override
        public boolean onAnnotationTouched(@NonNull AnnotationInteractionManager annotationInteractionManager, @NonNull Annotation annotation, @NonNull MotionEvent motionEvent, @NonNull PointF positionInPdfCoordinates, @NonNull PointF positionInViewCoordinates) {
            // An annotation touch is reported to the interaction listener as a page long press
            // that carries the annotation.
            boolean handled = ((PageLayout.PageInteractionListener) interactionListener).onPageLongPress(PageView.this, motionEvent, positionInPdfCoordinates, annotation);
            // When the touch wasn't handled, the next page long press is skipped.
            skipLongPress = !handled;
            return handled;
        }
    }

    /**
     * Base class of components of the PageView.
     */
    public abstract static class PageComponent implements PdfViewportSource {
        /**
         * Null until a page state is assigned, and null again after recycle.
         */
        @Nullable
        protected PageLayout.PageLayoutState pageState;
        @NonNull
        protected final PageView pageView;

        public PageComponent(@NonNull PageView pageView) {
            this.pageView = pageView;
        }

        public void setPageState(@NonNull PageLayout.PageLayoutState pageState) {
            this.pageState = pageState;
        }

        /**
         * Only drops the page state; the component has no page until it is bound again.
         */
        @Override
        public void recycle() {
            pageState = null;
        }
    }

}
