/*
 * Decides, for one bound page, which annotations are drawn as live overlay views in an
 * AnnotationLayerView and which are drawn into the page rendering, by excluding or including each
 * annotation or type in the PageLayoutState. Public add, remove and refresh calls go through
 * applyAnnotations, addToSource or removeFromSource, which update the layer view and layout state
 * and then call saveAndRefresh. That method builds one Completable chain: flush the overlay views,
 * optionally save the page's annotations on a background scheduler and notify the page listener,
 * optionally re-render the page, then run a Callback2. bindPage2 must be called before anything
 * that reaches getLayoutState, which otherwise throws IllegalStateException; it attaches the layer
 * view and starts reloadOverlays, whose asynchronous load feeds updateOverlays. The per-page lists
 * and all pending Rx work held in one CompositeDisposable are shared by these paths and reset
 * together in recycle.
 */
package com.pspdfkit.framework.views.page;

import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.framework.AnnotationListUtils;
import com.pspdfkit.framework.AnnotationTypeSets;
import com.pspdfkit.framework.AnnotationUtils;
import com.pspdfkit.framework.AnnotationView;
import com.pspdfkit.framework.AnnotationViewManager;
import com.pspdfkit.framework.AnnotationViewProvider;
import com.pspdfkit.framework.FrameworkUtils;
import com.pspdfkit.framework.IRedactionAnnotationView;
import com.pspdfkit.framework.Modules;
import com.pspdfkit.framework.PdfViewportSource;
import com.pspdfkit.framework.UiUtils;
import com.pspdfkit.ui.rendering.AnnotationOverlayRenderStrategy;
import com.pspdfkit.utils.PdfLog;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Per-page controller owned by a PageLayout; recycle overrides the PdfViewportSource contract and
 * tears down everything bindPage2 and the overlay paths set up.
 */
public class PageAnnotationManager implements PdfViewportSource {

    /**
     * Set by bindPage2; read only in notifyPageChanged when a save was started with
     * pageListenerAnnotationReasons true.
     */
    private PageChangeListener pageListener;
    /**
     * Null until bindPage2; always read through getLayoutState so that early access fails with a
     * clear message instead of a NullPointerException.
     */
    @Nullable private PageLayout.PageLayoutState layoutState;

    /**
     * Set when addAnnotation or removeAnnotation changes page rendering; while true,
     * applyAnnotations treats every non-overlay annotation as modified so the layout state is
     * saved and the page re-rendered. Cleared after the render step of saveAndRefresh finishes,
     * fails or is disposed, and in recycle.
     */
    private boolean hasPendingChanges;

    /**
     * Completion hook run by finishAnnotationSave at the end of a saveAndRefresh chain, or by
     * refreshAndNotify in the fast path of applyAnnotations.
     */
    public interface Callback2 {
        void onReady();
    }

    /**
     * Adapts a refreshRendering callback for a hidden page to the Completable chain; the page view
     * and quality are ignored, only completion matters.
     */
    private static void completeEmitter(CompletableEmitter emitter, PageView pageView, PageView.RenderQuality state) {
        emitter.onComplete();
    }

    /**
     * Same adaptation as completeEmitter, used when the page is visible to the user.
     */
    private static void completeRefresh(CompletableEmitter emitter, PageView pageView, PageView.RenderQuality state) {
        emitter.onComplete();
    }

    @NonNull
    private final PageLayout pageLayout;

    /**
     * Annotations added through addAnnotation; membership blocks duplicate adds, lets
     * removeAnnotation act, and makes isIgnored true, so isSaveable returns false for them.
     */
    @NonNull private final List<Annotation> addedAnnotations = new ArrayList<>();
    /**
     * Types excluded by the configuration; reloadOverlays always excludes them from page rendering
     * and isIgnored treats their annotations as ignored.
     */
    @NonNull private final EnumSet<AnnotationType> ignoredTypes;
    /**
     * Overlay views handed out by createOverlay; each is returned to the overlayManager by
     * detachOverlay or recycle.
     */
    @NonNull private List<AnnotationView> overlays = new ArrayList<>();
    @NonNull private final AnnotationViewProvider overlayManager;
    /**
     * Types drawn as overlays; starts as the default set, changed by setRenderableTypes and
     * restored to the defaults in recycle.
     */
    @NonNull private final EnumSet<AnnotationType> renderableTypes = EnumSet.noneOf(AnnotationType.class);
    /**
     * Child view of pageLayout holding the overlay views; created once here and re-added to the
     * page in each bindPage2.
     */
    @VisibleForTesting @NonNull final AnnotationLayerView layerView;

    /**
     * Represents the source list of the annotation.
     */
    private enum AnnotationSource {
        /**
         * Annotations supplied through setUserAnnotations.
         */
        USER,
        /**
         * Annotations supplied through addAnnotationInternal and removed through
         * removeAnnotationInternal.
         */
        INTERNAL,
    }

    /**
     * Map of AnnotationSource -> List of Annotations. This structure allows us to lookup
     * in which source an annotation is.
     */
    @NonNull private final Map<AnnotationSource, List<Annotation>> annotationsBySource = new HashMap<>();

    /**
     * Annotations which currently could not get an overlay.
     */
    @NonNull private final List<Annotation> visibleAnnotations = new ArrayList<>();

    /**
     * Holds timers, loads and save chains; recycle clears it, which disposes them so their
     * callbacks never run for a recycled page.
     */
    @NonNull private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * True after showPage or attachOverlay; while false, new user annotations and layer
     * replacements in updateOverlays run in synchronize mode and their saves skip the layout-state
     * step.
     */
    private boolean pageVisible = false;
    /**
     * Annotations queued by refreshAnnotation and drained by flushPendingRefresh.
     */
    @NonNull private final List<Annotation> annotationsToRefresh = new ArrayList<>();
    /**
     * Current debounce timer for refreshAnnotation; replaced on every queued refresh.
     */
    @Nullable private Disposable refreshDisposable;
    /**
     * Current annotation load started by reloadOverlays; while it is not disposed,
     * refreshAnnotation reloads all overlays instead of refreshing one.
     */
    @Nullable private Disposable loadDisposable;

    /**
     * Only stores collaborators; no layout state exists yet, so nothing here may call
     * getLayoutState.
     */
    PageAnnotationManager(@NonNull PageLayout pageLayout, @NonNull PdfConfiguration configuration,
                          @NonNull AnnotationViewProvider overlayManager) {
        this.pageLayout = pageLayout;
        // Computed once per manager; later configuration changes are not seen here.
        ignoredTypes = UiUtils.getAllExcludedAnnotationTypes(configuration);
        this.overlayManager = overlayManager;

        renderableTypes.addAll(AnnotationListUtils.defaultRenderableTypes);
        // The layer view gets a back-reference to this manager; it is not added to the page until
        // bindPage2.
        layerView = new AnnotationLayerView(pageLayout, this);
    }

    public void setUserAnnotations(@NonNull List<Annotation> annotations, boolean forceRefresh) {
        // This is the live list stored in annotationsBySource, not a copy, which matters for the
        // identity check in removeFromSource.
        List<Annotation> existingUserAnnotationList = getSourceAnnotations(AnnotationSource.USER);

        // Copy the input list.
        List<Annotation> copy = AnnotationListUtils.copyAnnotations(annotations);

        // Bail out if nothing to do.
        if (existingUserAnnotationList.equals(copy)) {
            // List.equals compares elements in order, so the same annotations in a different order
            // still replace the whole set.
            return;
        }

        if (!existingUserAnnotationList.isEmpty()) {
            // Passing the stored list itself takes the identity branch of removeFromSource, which
            // clears it and returns non-overlay annotations to page rendering without saving.
            removeFromSource(
                    AnnotationSource.USER, existingUserAnnotationList, /* forceRefresh */ false, null);
        }
        // While the page is not yet shown, the layer view is updated in synchronize mode; no save
        // is started here because forceRefresh is false.
        addToSource(AnnotationSource.USER, copy, !pageVisible, /* forceRefresh */ false, null);

        if (forceRefresh) {
            // Saves the layout state only if the page is visible, never notifies the page
            // listener, and re-renders even a hidden page.
            saveAndRefresh(pageVisible, /* forceRefresh */ false, true, null);
        }
    }

    /**
     * Removes the specified annotation from this page.
     *
     * @param annotation An annotation to be removed from this page.
     */
    public void removeAnnotation(@NonNull Annotation annotation) {
        // Annotations never added through addAnnotation are ignored, which also makes a repeated
        // removal a no-op.
        if (!addedAnnotations.contains(annotation)) {
            return;
        }

        addedAnnotations.remove(annotation);
        // needsOverlay does not look at addedAnnotations, so removing it first does not change
        // this decision.
        if (needsOverlay(annotation)) {
            layerView.removeAnnotation(annotation);
        } else {
            getLayoutState().includeAnnotation(annotation);
            // Makes the next applyAnnotations save the layout state and re-render the page.
            hasPendingChanges = true;
        }
    }

    /**
     * Tests if annotation drawing needs to be handled by an overlay.
     */
    public boolean needsOverlay(@NonNull Annotation annotation) {
        // An annotation recorded in visibleAnnotations is drawn with the page, whatever its type.
        if (visibleAnnotations.contains(annotation)) {
            return false;
        }

        // Annotations with an empty size get no overlay.
        RectF bbox = annotation.getBoundingBox();
        // For example a bounding box of 10 by 0 points never gets an overlay, even for a
        // renderable type.
        if (bbox.width() == 0 || bbox.height() == 0) {
            return false;
        }

        if (AnnotationUtils.isRestricted(annotation)) {
            return false;
        }

        // Renderable types need an overlay outright; other types need one only while some source
        // list holds them, so removing an annotation from its source lets it fall back to page
        // rendering.
        if (isRenderableType(annotation.getType())) {
            return true;
        } else {
            // Annotations of any source are drawn by an overlay.
            for (List<Annotation> source : annotationsBySource.values()) {
                if (source != null && source.contains(annotation)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Tests if an annotation needs to be saved.
     */
    public boolean isSaveable(@NonNull Annotation annotation) {
        // Both conditions must hold: the type is not excluded by the configuration, the annotation
        // was not added through addAnnotation, and AnnotationUtils reports unsaved changes.
        return !isIgnored(annotation) && AnnotationUtils.needsSaving(annotation);
    }

    void refreshAnnotation(@NonNull Annotation annotation) {
        // Annotations of other pages are ignored; this throws IllegalStateException if no page is
        // bound.
        if (annotation.getPageIndex() != getLayoutState().getPageIndex()) {
            return;
        }

        if (pageLayout.getPageEditor().getEditedAnnotations().contains(annotation)
                && PageEditorUtils.isEditorRemovable(annotation)) {
            // An annotation being edited that the editor can release is handed back instead of
            // being refreshed here.
            pageLayout.getPageEditor().removeEditedAnnotation(annotation);
        } else if (needsOverlay(annotation)) {
            if (loadDisposable != null && !loadDisposable.isDisposed()) {
                // Annotations are still loading, so just reload all overlays.
                reloadOverlays();
            } else {
                // Make sure the annotation is excluded from the page rendering.
                if (!getLayoutState().isAnnotationExcluded(annotation)) {
                    // Excluded first so that the page rendering does not draw the annotation under
                    // its overlay.
                    getLayoutState().excludeAnnotation(annotation);
                }

                // Only refresh the overlay if it already exists.
                if (layerView.attachAnnotation(annotation, /* isShown */false)) {
                    annotationsToRefresh.add(annotation);

                    // Batch updates occuring within 100ms together so that quick updates don't result in multiple updates
                    FrameworkUtils.disposeAndRun(refreshDisposable);
                    refreshDisposable = null;
                    // Each call replaces the pending timer, so the flush runs 100 ms after the
                    // last call; refreshes at 0, 40 and 80 ms lead to one flush near 180 ms
                    // carrying all three annotations.
                    refreshDisposable = Completable.timer(100, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::flushPendingRefresh);
                    // Tracked so that recycle cancels a pending flush.
                    disposables.add(refreshDisposable);
                }
            }
        } else {
            // The annotation is rendered with the page, so refresh the page rendering.
            pageLayout.refreshRendering(null);
        }
    }

    /**
     * Resets every per-page list, restores the default renderable types, detaches the layer view
     * from the page and returns each created overlay view to the overlayManager.
     */
    @Override
    public void recycle() {
        pageVisible = false;
        // Disposing pending chains first means no callback from an earlier save or load runs
        // against the cleared state.
        disposables.clear();
        annotationsToRefresh.clear();
        addedAnnotations.clear();
        hasPendingChanges = false;
        visibleAnnotations.clear();

        renderableTypes.clear();
        renderableTypes.addAll(AnnotationListUtils.defaultRenderableTypes);
        annotationsBySource.clear();
        layerView.recycle();
        pageLayout.removeView(layerView);

        for (AnnotationView overlay : overlays) {
            overlayManager.recycleAnnotationView(overlay);
        }
        // Cleared after the loop so that each view is recycled exactly once here.
        overlays.clear();
    }

    private void flushPendingRefresh() throws Exception {
        // The pending list is taken and cleared before the save starts, so annotations queued
        // meanwhile stay pending for the next flush.
        List<Annotation> pending = new ArrayList<>(annotationsToRefresh);
        annotationsToRefresh.clear();
        // Runs on the main thread from the debounce timer and saves and re-renders with
        // forceRefresh set.
        addAnnotationsWithCallback(pending, null);
    }

    /**
     * Batch add annotations.
     *
     * @param annotations Annotations to add
     * @param callback Callback to be called when the annotations have been added.
     */
    private void addAnnotationsWithCallback(@NonNull List<? extends Annotation> annotations,
                                            @Nullable Callback2 callback) {
        // Same path as addAnnotations without touching addedAnnotations: no sync check, no fast
        // path, and a hidden page is re-rendered too.
        applyAnnotations(annotations, false, false, true, callback);
    }

    @NonNull
    private Consumer<List> createAnnotationConsumer() {
        // Wraps bringOverlaysToFront for use as an Rx consumer.
        return this::bringOverlaysToFront;
    }

    /**
     * Returns the AnnotationView of the given annotation on the current page, if there is one.
     */
    @Nullable
    public AnnotationView getOverlayFor(@NonNull Annotation annotation) {
        // First try to look up the layer view.
        AnnotationView view = layerView.findAnnotationView(annotation);
        // Views held by the layer view take precedence over created overlays.
        if (view != null) {
            return view;
        }

        // Fall back to the created overlays.
        for (AnnotationView overlay : overlays) {
            // Compared by identity, not equals, so an equal but different annotation object does
            // not match.
            if (annotation == overlay.getAnnotation()) {
                return overlay;
            }
        }

        return null;
    }

    /**
     * Create or reuse a new overlay for the given annotation.
     */
    @NonNull
    AnnotationView createOverlay(@NonNull Annotation annotation) {
        // Prefers the view the layer view already shows for this annotation, if the overlayManager
        // accepts it.
        AnnotationView annotationView = layerView.detachAnnotationView(annotation);
        if (annotationView == null || !overlayManager.isViewForAnnotation(annotationView)) {
            if (annotationView != null) {
                // A rejected view is recycled, which may also promote another annotation from
                // visibleAnnotations.
                detachOverlay(annotationView);
            }

            annotationView = overlayManager.createAnnotationView(
                    annotation, AnnotationOverlayRenderStrategy.Strategy.PLATFORM_RENDERING);
        }

        // Reused views may already be tracked, so this check prevents duplicates.
        if (!overlays.contains(annotationView)) {
            overlays.add(annotationView);
        }

        if (visibleAnnotations.contains(annotation)) {
            visibleAnnotations.remove(annotation);
            // Moved to the front so that detachOverlay considers it first when memory budget frees
            // up.
            visibleAnnotations.add(0, annotation);
        }
        return annotationView;
    }

    /**
     * Runs after the page re-render in the applyAnnotations fast path, taking the temporarily
     * shown annotations out of the layer view now that the page draws them.
     */
    private void refreshAndNotify(List addedAnnotations, Callback2 callback) {
        // Now update the overlay layer.
        layerView.detachAnnotations(addedAnnotations, /* isShown */true);

        // Notify that we are done.
        if (callback != null) {
            // The caller's callback runs only after the layer view is updated.
            callback.onReady();
        }
    }

    /**
     * Retrieves all the current annotations of the bound page.
     */
    @NonNull
    private Observable<List<Annotation>> loadAnnotationsAsync() {
        // A failed load is turned into an empty stream, so no list is emitted and consumers such
        // as updateOverlays simply do not run; results are delivered on the main thread.
        return getLayoutState()
                .getDocument()
                .getAnnotationProvider()
                .getAnnotationsAsync(getLayoutState().getPageIndex())
                .onErrorResumeNext(Observable.empty())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sets the annotation types which are drawn by overlays.
     */
    public void setRenderableTypes(@NonNull EnumSet<AnnotationType> types) {
        // The normalized set is compared, so inputs that normalize to the current set trigger no
        // reload.
        EnumSet<AnnotationType> normalized = AnnotationListUtils.normalizeRenderableTypes(types);

        if (renderableTypes.equals(normalized)) {
            return;
        }

        renderableTypes.clear();
        renderableTypes.addAll(normalized);
        // Reloading recomputes type exclusions and rebuilds overlays; it needs a bound page.
        reloadOverlays();
    }

    /**
     * @return true if annotations of this <code>AnnotationType</code> are drawn by overlays
     */
    boolean isRenderableType(@NonNull AnnotationType type) {
        return renderableTypes.contains(type);
    }

    /**
     * Adds annotation to this page.
     */
    public void addAnnotation(@NonNull Annotation annotation) {
        // Duplicate adds are ignored, so hasPendingChanges is not set twice for the same
        // annotation.
        if (addedAnnotations.contains(annotation)) {
            return;
        }

        addedAnnotations.add(annotation);
        if (needsOverlay(annotation)) {
            layerView.addAnnotation(annotation);
        } else {
            // Not an overlay case: the page rendering stops drawing it and the next
            // applyAnnotations saves and re-renders.
            getLayoutState().excludeAnnotation(annotation);
            hasPendingChanges = true;
        }
    }

    /**
     * Brings all overlays to the front of the layer.
     */
    private void bringOverlaysToFront(List list) throws Exception {
        // Only overlay annotations are considered; the list is unchecked because the Rx consumers
        // pass raw lists.
        for (Annotation annotation : (List<Annotation>) list) {
            if (needsOverlay(annotation)) {
                AnnotationView view = layerView.findAnnotationView(annotation);
                // Redaction views keep their place in the view order.
                if (view != null && !(view instanceof IRedactionAnnotationView)) {
                    view.getView().bringToFront();
                }
            }
        }
    }

    /**
     * Add an SDK-specific annotation.
     * <p>
     * These annotations are named "internal" annotation as they signify the SDK wants to build on top
     * of another class of annotation.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void addAnnotationInternal(@NonNull Annotation annotation, boolean isClientAnnotation, @Nullable Callback2 callback) {
        // A client annotation is added without synchronize mode and saved and re-rendered at once;
        // an SDK annotation is added in synchronize mode with no save, so its callback is only
        // used on the refresh path.
        addToSource(AnnotationSource.INTERNAL, Collections.singletonList(annotation), !isClientAnnotation, isClientAnnotation, callback);
    }

    @NonNull
    private PageLayout.PageLayoutState getLayoutState() {
        // Any method that touches the layout state before bindPage2 ends here.
        if (layoutState == null) {
            throw new IllegalStateException("State can only be accessed after the page has been bound using bindPage().");
        }

        return layoutState;
    }

    /**
     * Removes an SDK-specific annotation. The callback is called after the
     * page has refreshed the rendering contents.
     *
     * @param annotation Annotation to remove.
     * @param callback Callback to be called when the annotation has been removed.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void removeAnnotationInternal(@NonNull Annotation annotation, @Nullable Callback2 callback) {
        // Always saves and re-renders when something was removed; if nothing changed, the callback
        // is never called.
        removeFromSource(AnnotationSource.INTERNAL, Collections.singletonList(annotation), true, callback);
    }

    /**
     * Batch-remove annotations.
     *
     * @param annotations Annotations to remove
     */
    public void removeAnnotations(@NonNull List<? extends Annotation> annotations, @Nullable Callback2 callback) {
        // Each removal updates addedAnnotations and either the layer view or the layout state
        // before the batch save below.
        for (Annotation annotation : annotations) {
            removeAnnotation(annotation);
        }
        // Applied to the whole input list, including annotations that were never added.
        applyAnnotations(annotations, false, false, true, callback);
    }

    /**
     * Adds a list of annotations to the given source.
     *
     * @param annotations Annotations to be added.
     */
    private void addToSource(@NonNull AnnotationSource source, @NonNull List<? extends Annotation> annotations,
                             boolean synchronizeMode, boolean forceRefresh, @Nullable Callback2 callback) {
        // The source list is created on first access and mutated in place below.
        List<Annotation> existingAnnotations = getSourceAnnotations(source);
        // Passing the stored list itself would add nothing and would modify the list while
        // iterating it.
        if (existingAnnotations == annotations)
            return;

        List<Annotation> addedAnnotations = new ArrayList<>();

        for (Annotation annotation : annotations) {
            // Annotations already in the source are skipped, so repeated adds do not duplicate
            // entries.
            if (!existingAnnotations.contains(annotation)) {
                // Checked before the annotation joins the source, so a non-renderable type is
                // still judged without its new source membership.
                if (!needsOverlay(annotation)) {
                    addedAnnotations.add(annotation);
                }

                // Every new annotation joins the source, whatever the overlay decision.
                existingAnnotations.add(annotation);
            }
        }

        if (!addedAnnotations.isEmpty()) {
            // The added annotations are drawn by the layer view, not by the page rendering.
            for (Annotation annotation : addedAnnotations) {
                getLayoutState().excludeAnnotation(annotation);
            }

            // synchronizeMode is passed through to the layer view; a callback is only reached when
            // forceRefresh is true and this list is not empty.
            layerView.removeAnnotations(addedAnnotations, synchronizeMode);
            if (forceRefresh) {
                // Always saves the layout state, never notifies the page listener and re-renders a
                // hidden page too.
                saveAndRefresh(true, /* forceRefresh */false, true, callback);
            }
        }
    }

    /**
     * Rx-friendly wrapper used once the layer view has flushed in removeOverlays.
     */
    private void recycleOverlay(AnnotationView overlay) throws Exception {
        detachOverlay(overlay);
    }

    @NonNull
    private Consumer<? super List<Annotation>> createUpdateConsumer() {
        // Wraps updateOverlays for use in the load stream.
        return this::updateOverlays;
    }

    private void reloadOverlays() {
        if (loadDisposable != null) {
            // CompositeDisposable.remove also disposes the earlier load, so an older result cannot
            // overwrite a newer one.
            disposables.remove(loadDisposable);
        }

        EnumSet<AnnotationType> visibleAnnotationTypes = EnumSet.noneOf(AnnotationType.class);

        // First check for loaded annotation visibility.
        for (Annotation annotation : visibleAnnotations) {
            // Types with at least one annotation that lacks an overlay must stay in the page
            // rendering.
            visibleAnnotationTypes.add(annotation.getType());
        }

        PageLayout.PageLayoutState pageLayoutState = getLayoutState();

        // Every type gets an explicit decision, so leftovers from an earlier configuration are
        // overwritten.
        for (AnnotationType type : EnumSet.allOf(AnnotationType.class)) {
            if (ignoredTypes.contains(type)) {
                pageLayoutState.excludeAnnotationType(type);
                continue;
            }

            // For example, if a renderable type has one annotation in visibleAnnotations, the type
            // stays included so the page can draw that annotation.
            if (isRenderableType(type) && !visibleAnnotationTypes.contains(type)) {
                pageLayoutState.excludeAnnotationType(type);
                continue;
            }

            // Types that are neither ignored nor handled by overlays are drawn by the page.
            pageLayoutState.includeAnnotationType(type);
        }

        // Each loaded list goes through updateOverlays on the main thread.
        loadDisposable = loadAnnotationsAsync()
                .doOnNext(createUpdateConsumer())
                .subscribe();
        disposables.add(loadDisposable);
    }

    private void updateOverlays(List list) throws Exception {
        for (Annotation annotation : (List<Annotation>) list) {
            // Syncs each loaded annotation's exclusion with its current overlay decision before
            // the layer view is compared.
            updateAnnotationState(annotation);
        }

        // Check if the layer view is up to date.
        List<Annotation> currentAnnotations = layerView.getAnnotations();
        List<Annotation> newAnnotations = new ArrayList<>();
        boolean annotationListChanged = false;

        for (Annotation annotation : (List<Annotation>) list) {
            if (needsOverlay(annotation)) {
                newAnnotations.add(annotation);
                // Set as soon as one overlay annotation is missing from the layer view.
                annotationListChanged |= !currentAnnotations.contains(annotation);
            }
        }

        // The size check catches removals; a layer holding A and B with only A still needing an
        // overlay has no missing entry but differs in size, so it is replaced.
        if (annotationListChanged || newAnnotations.size() != currentAnnotations.size()) {
            // A hidden page replaces its layer in synchronize mode.
            boolean needsSynchronization = !pageVisible;
            layerView.replaceAnnotations(newAnnotations, needsSynchronization);
            // The layout state is saved only if the page is visible; pageLayout is told that
            // overlays are ready after the chain completes.
            saveAndRefresh(pageVisible, false, true, pageLayout::onAnnotationOverlayReady);
        } else {
            // Nothing changed, so the page is told at once.
            pageLayout.onAnnotationOverlayReady();
        }
    }

    /**
     * Removes a list of annotations from the given source.
     */
    private void removeFromSource(@NonNull AnnotationSource source, @NonNull List<? extends Annotation> annotations,
                                  boolean forceRefresh, @Nullable Callback2 callback) {
        List<Annotation> existingAnnotations = getSourceAnnotations(source);

        List<Annotation> removedAnnotations = new ArrayList<>();
        // Called with the stored list itself, as setUserAnnotations does; the list is copied and
        // cleared first to avoid modifying it while iterating.
        if (existingAnnotations == annotations) {
            ArrayList<Annotation> existingAnnotationsCopy = new ArrayList<>(existingAnnotations);
            existingAnnotations.clear();

            // Checked after clearing, so a non-renderable annotation held only by this source now
            // counts as drawn by the page.
            for (Annotation annotation : existingAnnotationsCopy) {
                if (!needsOverlay(annotation)) {
                    removedAnnotations.add(annotation);
                }
            }
        } else {
            for (Annotation annotation : annotations) {
                if (existingAnnotations.contains(annotation)) {
                    // Removed before the overlay check for the same reason: source membership is
                    // what keeps non-renderable types as overlays.
                    existingAnnotations.remove(annotation);

                    if (!needsOverlay(annotation)) {
                        removedAnnotations.add(annotation);
                    }
                }
            }
        }

        if (!removedAnnotations.isEmpty()) {
            // The removed annotations are drawn by the page rendering again.
            for (Annotation annotation : removedAnnotations) {
                getLayoutState().includeAnnotation(annotation);
            }

            // Detached without synchronize mode; overlays of renderable types stay in the layer
            // view.
            layerView.detachAnnotations(removedAnnotations, false);

            if (forceRefresh) {
                // A callback is only reached when forceRefresh is true and at least one annotation
                // moved back to page rendering.
                saveAndRefresh(true, /* forceRefresh */false, true, callback);
            }
        }
    }

    @NonNull
    private List<Annotation> getSourceAnnotations(@NonNull AnnotationSource source) {
        // Creates and stores an empty list on first access, so callers always get the live list to
        // mutate.
        List<Annotation> annotations = annotationsBySource.get(source);
        if (annotations == null) {
            annotations = new ArrayList<>();
            annotationsBySource.put(source, annotations);
        }
        return annotations;
    }

    /**
     * Adds a list of annotations to this page and refreshes the page.
     */
    public void addAnnotations(@NonNull List<? extends Annotation> annotations, @Nullable Callback2 callback) {
        // Records each annotation and updates the layer view or the layout state before the batch
        // save.
        for (Annotation annotation : annotations) {
            addAnnotation(annotation);
        }

        applyAnnotations(annotations, false, false, true, callback);
    }

    public void addAnnotationsOptionally(@NonNull List<? extends Annotation> annotations, boolean loadingAnnotations, @Nullable Callback2 callback) {
        // Checks sync and skips re-rendering a hidden page; when loadingAnnotations is true,
        // persistable non-overlay annotations take the fast path in applyAnnotations.
        applyAnnotations(annotations, loadingAnnotations, true, false, callback);
    }

    /**
     * Returns true only if it changed the exclusion, so callers can skip a save when nothing
     * changed.
     */
    private boolean updateAnnotationState(@NonNull Annotation annotation) {
        boolean changes = false;
        PageLayout.PageLayoutState internal = getLayoutState();
        // Ignored annotations are kept out of the page rendering just like overlay annotations.
        if (isIgnored(annotation) || needsOverlay(annotation)) {
            if (!internal.isAnnotationExcluded(annotation)) {
                internal.excludeAnnotation(annotation);
                changes = true;
            }
        } else {
            if (internal.isAnnotationExcluded(annotation)) {
                internal.includeAnnotation(annotation);
                changes = true;
            }
        }
        return changes;
    }

    private void applyAnnotations(@NonNull List<? extends Annotation> annotations, boolean addAsyncButAnnotationsStillVisible, boolean checkSync, boolean forceRefresh, @Nullable Callback2 callback) {
        boolean doUpdateState = false;
        boolean needsSync = false;
        // Capacity only matters for the fast path, which is the only case that fills this list.
        List<Annotation> fastPathList = new ArrayList<>(addAsyncButAnnotationsStillVisible ? annotations.size() : 0);
        for (Annotation annotation : annotations) {
            // Pushes pending property changes to the native object before any save reads them.
            annotation.getInternal().synchronizeToNativeObjectIfAttached();

            // Any attached annotation of a synchronized type makes the save notify the page
            // listener.
            if (checkSync && !AnnotationTypeSets.nonSynchronizedTypes.contains(annotation.getType())) {
                needsSync |= annotation.isAttached();
            }

            boolean requiresRedraw = needsOverlay(annotation);
            // Overlay annotations never force a layout save; others do when changes are pending or
            // the annotation needs saving.
            boolean modified = !requiresRedraw && (hasPendingChanges || isSaveable(annotation));
            doUpdateState |= modified;

            // These annotations are shown in the layer view until the page rendering has been refreshed.
            if (addAsyncButAnnotationsStillVisible && !requiresRedraw && AnnotationListUtils.isPersistable(annotation)) {
                fastPathList.add(annotation);
            }
        }

        if (!fastPathList.isEmpty()) {
            // Shown in the layer view while the slower page re-render runs.
            layerView.removeAnnotations(fastPathList, /* isShown */true);
        }

        Callback2 afterUpdate = callback;
        if (!fastPathList.isEmpty()) {
            // Chains the caller's callback after refreshAndNotify, which hides them again once the
            // page draws them.
            afterUpdate = () -> refreshAndNotify(fastPathList, callback);
        }

        // If nothing was modified and no sync is needed, the chain only flushes overlay views and
        // then runs the callback.
        saveAndRefresh(doUpdateState, needsSync, forceRefresh, afterUpdate);
    }

    private boolean isIgnored(@NonNull Annotation annotation) {
        // Ignored means excluded by type or added through addAnnotation.
        return ignoredTypes.contains(annotation.getType()) || addedAnnotations.contains(annotation);
    }

    private void saveAndRefresh(boolean saveLayoutState, boolean pageListenerAnnotationReasons, boolean reloadIfPageIsHidden, @Nullable Callback2 callback) {
        // The flush always runs first, subscribed on the main thread.
        Completable saveObservable = layerView.flushAnnotationViews().subscribeOn(AndroidSchedulers.mainThread());

        if (saveLayoutState || pageListenerAnnotationReasons) {
            // The save runs on the background scheduler and continues on the main thread, so the
            // listener and the render step are reached on the main thread.
            saveObservable = saveObservable
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .andThen(
                            Modules.getAnnotationSaver()
                                    .saveAnnotations(getLayoutState().getDocument(), getLayoutState().getPageIndex())
                                    .subscribeOn(Modules.getThreading().getBackgroundScheduler())
                                    .observeOn(AndroidSchedulers.mainThread())
                    )
                    .andThen(Completable.fromAction(() -> notifyPageChanged(pageListenerAnnotationReasons)));
        }

        // If any layout state changes, we want to refresh the page rendering.
        if (saveLayoutState) {
            // Re-rendering happens only when the layout state changed; doFinally clears
            // hasPendingChanges after completion, error or dispose.
            saveObservable = saveObservable
                    .andThen(Completable.create(emitter -> refreshPageRendering(reloadIfPageIsHidden, emitter)))
                    .doFinally(this::clearPendingChanges);
        }

        // The callback runs only on successful completion, after the overlay views are reset.
        disposables.add(saveObservable.subscribe(() -> finishAnnotationSave(callback)));
    }

    private void notifyPageChanged(boolean pageListenerAnnotationReasons) throws Exception {
        // Only syncs triggered by synchronized annotation types reach the page listener.
        if (pageListenerAnnotationReasons) {
            pageListener.onPageChanged(getLayoutState().getPageIndex());
        }
    }

    private void refreshPageRendering(boolean reloadIfPageIsHidden, CompletableEmitter emitter) throws Exception {
        try {
            // Every branch completes the emitter, otherwise the chain would stall and its callback
            // would never run.
            if (pageLayout.isPageVisibleToUser()) {
                pageLayout.refreshRendering((pageView, state) -> completeRefresh(emitter, pageView, state));
            } else if (reloadIfPageIsHidden) {
                // A hidden page is re-rendered only when asked; true is passed as the first
                // argument of refreshRendering here.
                pageLayout.refreshRendering(true, (pageView, state) -> completeEmitter(emitter, pageView, state));
            } else {
                // A hidden page without the reload flag completes immediately.
                emitter.onComplete();
            }
        } catch (IllegalStateException e) {
            // The page may have been rebound in the meantime.
            PdfLog.w("PSPDFKit.PdfView", "Attempted to refresh page render after rebinding...");
            // Completes anyway so that the rest of the chain, including the callback, still runs.
            emitter.onComplete();
        }
    }

    private void finishAnnotationSave(Callback2 callback) throws Exception {
        // Reset before the callback so that it sees the updated views.
        layerView.resetAnnotationViews();
        if (callback != null) {
            callback.onReady();
        }
    }

    private void clearPendingChanges() throws Exception {
        // Rx action wrapper for the doFinally step of saveAndRefresh.
        hasPendingChanges = false;
    }

    /**
     * Brings the overlays of the given annotations to the front and applies the annotations.
     */
    public void addAnnotationsAsync(@NonNull List annotations) {
        // Single.just without a scheduler runs the consumer during subscribe, so overlays are
        // brought to front before applyAnnotations starts.
        disposables.add(Single.just(annotations)
                .doOnSuccess(createAnnotationConsumer())
                .subscribe());

        // Checks sync and re-renders even a hidden page; no callback is used.
        applyAnnotations(annotations, false, true, true, null);
    }

    /**
     * Bind a given page layout state to the manager.
     */
    void bindPage2(@NonNull PageLayout.PageLayoutState layoutState, @NonNull PageChangeListener pageListener) {
        this.pageListener = pageListener;
        // Assigned before reloadOverlays, which reads the layout state.
        this.layoutState = layoutState;

        // The layer view stays hidden until the page is shown.
        layerView.setVisibility(View.INVISIBLE);
        // An Android View can have only one parent, so it is removed from any previous one before
        // being added to this page.
        if (layerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) layerView.getParent()).removeView(layerView);
        }
        pageLayout.addView(layerView);

        // Recomputes type exclusions for the newly bound page and starts loading its annotations.
        reloadOverlays();
    }



    void showPage() {
        // Later user annotation changes stop using synchronize mode and page-visible saves.
        pageVisible = true;
        layerView.setVisibility(View.VISIBLE);
        layerView.requestLayout();
    }

    /**
     * Removes the given overlay views.
     */
    void removeOverlays(@NonNull List<AnnotationView> annotationViews, boolean viewIsHiddenIsIt) {
        // When the flag is true, no view is cached in the layer view and each one is recycled.
        boolean needsLoad = false;

        for (AnnotationView annotationView : annotationViews) {
            ViewGroup parent = (ViewGroup) annotationView.getView().getParent();
            if (parent != null) {
                // Removed from any parent before it is cached or recycled.
                parent.removeView(annotationView.getView());
            }
            overlays.remove(annotationView);

            // If the annotation still needs an overlay, try to reuse the view in the layer view.
            Annotation annotation = annotationView.getAnnotation();
            // Only attached, saveable annotations that still need an overlay may keep their view.
            boolean valid = annotation != null && annotation.isAttached() && isSaveable(annotation)
                    && needsOverlay(annotation);
            boolean cached = false;
            if (valid && !viewIsHiddenIsIt) {
                // The layer view reports whether it accepted the view.
                cached = layerView.addAnnotationView(annotationView);

                // Otherwise obtain a new view and recycle the old one once the layer view is ready.
                if (!overlayManager.isViewForAnnotation(annotationView)) {
                    // The old view is not usable by the overlayManager, so a fresh one is added to
                    // the layer view.
                    AnnotationView newOverlay = ((AnnotationViewManager) overlayManager).obtainAnnotationView(annotation);
                    layerView.addView(newOverlay.getView());

                    // The old view is recycled only after the layer view has flushed, so the new
                    // one is ready first.
                    disposables.add(layerView.flushAnnotationViews().subscribe(() -> recycleOverlay(annotationView)));
                }
            }
            if (!cached) {
                // Recycling here may also promote an annotation from visibleAnnotations into an
                // overlay.
                detachOverlay(annotationView);
            }
            needsLoad |= cached;
        }

        // Re-fetch the annotation list to get the current state.
        if (needsLoad) {
            // Reloads this page's annotations so the cached views are brought to front in current
            // order.
            disposables.add(loadAnnotationsAsync().doOnNext(createAnnotationConsumer()).subscribe());
        }
    }

    /**
     * Retrieves an annotation overlay for the given annotation, or falls back to drawing
     * the annotation with the page.
     */
    @Nullable
    AnnotationView attachOverlay(@NonNull Annotation annotation) {
        // With enough memory budget, the overlayManager supplies a view directly.
        if (((AnnotationViewManager) overlayManager).hasMemoryBudget(annotation)) {
            return ((AnnotationViewManager) overlayManager).obtainAnnotationView(annotation);
        } else {
            if (needsOverlay(annotation)) {
                // Recorded at most once; from now on needsOverlay returns false for it, so it is
                // drawn with the page.
                if (!visibleAnnotations.contains(annotation))
                    visibleAnnotations.add(annotation);

                if (renderableTypes.contains(annotation.getType())) {
                    // Marks the page visible and reloads, which keeps this type included in page
                    // rendering because it now has a visible annotation.
                    pageVisible = true;
                    reloadOverlays();
                } else {
                    layerView.detachAnnotations(Collections.singletonList(annotation), false);
                    // The annotation is now included in page rendering unless ignored; a save and
                    // re-render follow only if its state changed.
                    if (updateAnnotationState(annotation)) {
                        saveAndRefresh(/* saveLayoutState */true, false, true, null);
                    }
                }
            }
        }
        // The fallback path always returns null; callers must handle a missing view.
        return null;
    }

    /**
     * Removes an overlay from the given page.
     */
    void detachOverlay(@NonNull AnnotationView annotationView) {
        // Returned to the overlayManager first, which may free memory budget for another
        // annotation.
        overlayManager.recycleAnnotationView(annotationView);
        overlays.remove(annotationView);

        // Find a new annotation to render.
        if (!visibleAnnotations.isEmpty()) {
            Annotation newAnnotation = null;
            // Takes the first annotation in list order that now fits the memory budget;
            // createOverlay moves reused ones to the front.
            for (Annotation annotation : visibleAnnotations) {
                if (((AnnotationViewManager) overlayManager).hasMemoryBudget(annotation)) {
                    newAnnotation = annotation;
                    break;
                }
            }

            if (newAnnotation != null && !needsOverlay(newAnnotation) && visibleAnnotations.contains(newAnnotation)) {
                // Dropping it from visibleAnnotations lets needsOverlay decide by type and source
                // again.
                visibleAnnotations.remove(newAnnotation);
                layerView.removeAnnotations(Collections.singletonList(newAnnotation), false);

                // The annotation is now excluded from page rendering if it needs an overlay; a
                // save and re-render follow only if that changed.
                if (updateAnnotationState(newAnnotation)) {
                    saveAndRefresh(/* saveLayoutState */true, /* pageListenerAnnotationReasons */false, true, null);
                }
            }
        }
    }
}
