package com.pspdfkit.framework.views.page;

import android.graphics.Matrix;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.LinkAnnotation;
import com.pspdfkit.annotations.RichMediaAnnotation;
import com.pspdfkit.annotations.ScreenAnnotation;
import com.pspdfkit.annotations.WidgetAnnotation;
import com.pspdfkit.annotations.actions.Action;
import com.pspdfkit.annotations.actions.ActionResolver;
import com.pspdfkit.annotations.actions.RenditionAction;
import com.pspdfkit.annotations.actions.RichMediaExecuteAction;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.AnnotationHitTester;
import com.pspdfkit.framework.AnnotationProvider2;
import com.pspdfkit.framework.DocumentHandle;
import com.pspdfkit.framework.FrameworkUtils;
import com.pspdfkit.framework.GestureListenerBase;
import com.pspdfkit.framework.InteractionHandler;
import com.pspdfkit.framework.PageCacheEntry;
import com.pspdfkit.framework.PageSnapshot;
import com.pspdfkit.framework.PdfViewportSource;
import com.pspdfkit.framework.UiUtils;
import com.pspdfkit.ui.overlay.OverlayLayoutParams;
import com.pspdfkit.utils.PdfLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MediaAnnotationManager implements PdfViewportSource {

    /**
     * These types are loaded per page and also filter annotations added later. LINK is included so
     * link annotations get cache entries too.
     */
    private static final EnumSet<AnnotationType> MEDIA_ANNOTATION_TYPES = EnumSet.of(
            AnnotationType.SCREEN,
            AnnotationType.RICHMEDIA,
            AnnotationType.LINK);

    private final @NonNull PageLayout pageLayout;

    private final @NonNull PdfConfiguration configuration;

    private final @NonNull ActionResolver actionResolver;

    private final @NonNull AnnotationHitTester hitTester;

    /** Maps media contents to their views, or to null while no view exists. */
    private @NonNull Map<PageCacheEntry, PageViewEvents> mediaViews = new HashMap<>();

    /** Document, needed to load annotations. */
    private @Nullable PdfDocument document;

    /** True, while this manager is active. */
    private boolean isActive = false;

    /** True, once loading the media annotations of the page has completed. */
    private boolean isContentVisible = false;

    /** True, once the page states to restore have been provided. */
    private boolean annotationsLoaded = false;

    /** True, if the current state has not yet been applied. */
    private boolean needsInitialization = true;

    /** List of page states that need restoring, if applicable. */
    private @Nullable List<PageSnapshot> pendingStates = null;

    private @Nullable Disposable annotationSubscription;

    private @Nullable PageViewEvents.PageViewListener playbackChangeListener;

    private @NonNull InteractionHandler interactionHandler;

    MediaAnnotationManager(@NonNull PageLayout pageLayout,
                           @NonNull DocumentHandle document,
                           @NonNull PdfConfiguration configuration,
                           @NonNull ActionResolver actionResolver,
                           @NonNull AnnotationProvider2 annotationProvider) {
        this.pageLayout = pageLayout;
        this.configuration = configuration;
        this.actionResolver = actionResolver;
        this.interactionHandler = new GestureHandler();
        this.hitTester = new AnnotationHitTester(annotationProvider);
        // The hit tester only reports LinkAnnotation instances. Every other type under the touch
        // point is ignored.
        this.hitTester.setFilter(annotation -> isLinkAnnotation(annotation));
        this.document = document;
    }

    private static boolean isLinkAnnotation(Annotation annotation) {
        return annotation instanceof LinkAnnotation;
    }

    private void disposeSubscription() {
        // Disposing also runs the callback that clears isContentVisible, so applyPendingState
        // waits until a new load has completed.
        FrameworkUtils.disposeAndRun(annotationSubscription, () -> markContentHidden());
        annotationSubscription = null;
    }

    private void markContentHidden() throws Exception {
        isContentVisible = false;
    }

    private void markContentVisible() throws Exception {
        isContentVisible = true;
        if (isActive) {
            applyPendingState();
        }
    }

    private void removeAllMediaViews() {
        disposeSubscription();

        // Putting null for a key that is already present only replaces its value and does not
        // change the map's structure, so iterating the key set stays valid. Keys are kept on
        // purpose, and the callers that want an empty map clear it afterwards.
        for (PageCacheEntry metadata : mediaViews.keySet()) {
            PageViewEvents view = mediaViews.get(metadata);
            if (view != null) {
                view.release();
                view.setMediaContent(null);
                mediaViews.put(metadata, null);
                pageLayout.removeView(view);
            }
        }
    }

    /**
     * Applies the currently valid state for the page, once the page states have been provided,
     * the annotations have been loaded and the state has not yet been applied.
     */
    private void applyPendingState() {
        // The state is applied only once per activation. It needs the states to have been provided
        // and needsInitialization to be still true.
        if (!annotationsLoaded || !needsInitialization) {
            return;
        }

        // The load must have completed, otherwise mediaViews may not yet hold this page's entries.
        if (!isContentVisible) {
            return;
        }

        // Check if we have content to restore state for.
        if ((pendingStates == null || pendingStates.isEmpty())) {
            // With no snapshot to restore, only entries flagged for autoplay are started.
            for (PageCacheEntry metadata : mediaViews.keySet()) {
                // Create and start any PageViewEvents that need to play when visible.
                if (metadata.shouldAutoplay()) {
                    playMedia(metadata);
                }
            }
        } else if (pendingStates != null && !pendingStates.isEmpty()) {
            // Restore specific state for each page view.
            for (PageSnapshot pageSnapshot : pendingStates) {
                // A snapshot belongs to an entry only if both page index and object number match.
                for (PageCacheEntry metadata : mediaViews.keySet()) {
                    final Annotation annotation = metadata.getAnnotation();

                    // Match the state to the current page view by its page number and object number.
                    if (annotation.getPageIndex() == pageSnapshot.getPageIndex()
                            && annotation.getObjectNumber() == pageSnapshot.getObjectNumber()) {
                        // The for-each keeps its own iterator, so clearing the pendingStates field
                        // further down does not stop this loop. Later snapshots in the same list
                        // are still matched and applied.
                        if (pageSnapshot.isPlaying()) {
                            playMedia(metadata);
                        } else {
                            pauseMedia(metadata);
                        }

                        int playbackPosition = pageSnapshot.getPlaybackPosition();
                        final PageViewEvents mediaView = getOrCreateMediaView(metadata);
                        if (mediaView != null) {
                            mediaView.seekTo(playbackPosition);
                        }

                        // Remove the matched page state now that it's been restored.
                        pendingStates = null;
                    }
                }
            }
        }

        // Now that we've loaded the initial page state, make sure all views meant to be
        // always loaded are properly loaded and ready to be displayed.
        for (PageCacheEntry metadata : mediaViews.keySet()) {
            // Entries that allow playback and are not loaded on demand get their view created
            // eagerly, whether or not they were restored or autoplayed.
            if (metadata.getPlaybackMode() != PageCacheEntry.PlaybackMode.NONE && !metadata.isLoadedOnDemand()) {
                ensureMediaView(metadata);
            }
        }

        // A later activate() does nothing until deactivate() sets this back to true.
        needsInitialization = false;
    }

    @Override
    public void recycle() {
        removeAllMediaViews();
        // removeAllMediaViews keeps the keys, so the map is emptied separately here.
        mediaViews.clear();
    }

    /**
     * Returns true if the given annotation is a media annotation.
     */
    private static boolean isMediaAnnotation(Annotation ann) throws Exception {
        return MediaAnnotationManager.MEDIA_ANNOTATION_TYPES.contains(ann.getType());
    }

    private void handleAnnotation(Annotation annotation) throws Exception {
        final PageCacheEntry existingMedia = findExistingContent(annotation);
        // If it's already there, skip it.
        if (existingMedia != null) {
            return;
        }

        PageCacheEntry cacheEntry = getOrCreateMediaContent(annotation);
        // Annotations that arrive before the pending state has been applied are only registered.
        // applyPendingState starts or creates their views once it runs.
        if (cacheEntry == null || needsInitialization) {
            return;
        }

        if (cacheEntry.shouldAutoplay()) {
            // If we need to start playback immediately, do it.
            playMedia(cacheEntry);
        } else if (cacheEntry.getPlaybackMode() != PageCacheEntry.PlaybackMode.NONE) {
            // Otherwise just create the view, if needed.
            getOrCreateMediaView(cacheEntry);
        }
    }

    public int getPageStateIndex() {
        return pageLayout.getState().getIndex();
    }

    /**
     * Releases all media views and resets the state so that it is applied again on activation.
     */
    void deactivate() {
        // Calling this while inactive does nothing, so repeated calls are harmless.
        if (!isActive) {
            return;
        }

        removeAllMediaViews();
        isActive = false;
        needsInitialization = true;
    }

    /**
     * Activates the manager and applies the pending state.
     */
    void activate() {
        isActive = true;

        // If the annotation load has not completed yet, markContentVisible applies the state
        // later.
        applyPendingState();
    }

    /**
     * Returns a view for the given metadata item, if possible. If it doesn't exist yet, creates it
     * and adds it to the layout hierarchy. May return null if the view cannot be displayed.
     */
    @Nullable
    private PageViewEvents getOrCreateMediaView(@NonNull PageCacheEntry metadata) {
        // See if we already have a view for this item.
        for (PageCacheEntry mediaContent : mediaViews.keySet()) {
            // Entries are compared by identity, not equality.
            if (mediaContent == metadata) {
                PageViewEvents mediaView = mediaViews.get(mediaContent);
                if (mediaView != null) {
                    return mediaView;
                }
            }
        }

        PageViewEvents mediaView = null;

        // Create a view as no view exists.
        if (document != null && configuration.isVideoPlaybackEnabled()) {
            mediaView = new PageViewEvents(pageLayout.getContext(), document);
            mediaView.setLayoutParams(
                    new OverlayLayoutParams(metadata.getAnnotation().getBoundingBox(), OverlayLayoutParams.SizingMode.LAYOUT));
            mediaView.setOnMediaPlaybackChangeListener(playbackChangeListener);
            mediaView.setMediaContent(metadata);
            // This replaces the null placeholder that getOrCreateMediaContent may have stored.
            mediaViews.put(metadata, mediaView);

            // Add and return the new view.
            pageLayout.addView(mediaView);
        }
        return mediaView;
    }

    // region API

    public void loadAnnotations(@NonNull PageLayout.PageLayoutState pageLayoutState) {
        loadAnnotationsFrom(document, pageLayoutState);
    }

    void onAnnotationsAdded(@NonNull List<Annotation> annotations) {
        // Only SCREEN, RICHMEDIA and LINK annotations reach handleAnnotation.
        Observable.fromIterable(annotations)
                .filter(MediaAnnotationManager::isMediaAnnotation)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(annotation -> handleAnnotation(annotation));
    }

    public void setPlaybackListener(@Nullable PageViewEvents.PageViewListener playbackChangeListener) {
        this.playbackChangeListener = playbackChangeListener;

        //noinspection ConstantConditions
        for (PageViewEvents mediaView : mediaViews.values()) {
            if (mediaView != null) {
                mediaView.setOnMediaPlaybackChangeListener(playbackChangeListener);
            }
        }
    }

    /**
     * Releases the resources allocated by the view to play the specified media annotation.
     */
    public void releaseMedia(@NonNull PageCacheEntry metadata) {
        // For NONE, an existing view is released and detached but no new one is created. Other
        // modes create a view just to release it.
        if (metadata.getPlaybackMode() == PageCacheEntry.PlaybackMode.NONE) {
            // No view is allowed to be created, but we need to properly release something if it exists.
            for (PageCacheEntry mediaContent : mediaViews.keySet()) {
                if (mediaContent == metadata) {
                    PageViewEvents mediaView = mediaViews.get(metadata);
                    if (mediaView != null) {
                        mediaView.release();
                        mediaView.setMediaContent(null);
                        mediaViews.put(metadata, null);
                        pageLayout.removeView(mediaView);
                        break;
                    }
                }
            }
        } else {
            // Get or create the view and release it.
            PageViewEvents mediaView = getOrCreateMediaView(metadata);
            if (mediaView != null) {
                mediaView.release();
            }
        }
    }

    /**
     * Tells the view to play back the specified media annotation.
     */
    public void playMedia(@NonNull PageCacheEntry metadata) {
        PageViewEvents mediaView = getOrCreateMediaView(metadata);
        // The isPlaying check keeps an already running view from having play() called again.
        if (mediaView != null && !mediaView.isPlaying()) {
            mediaView.play();
        }
    }

    private void loadAnnotationsFrom(@NonNull PdfDocument document, @NonNull PageLayout.PageLayoutState pageLayoutState) {
        // Views and entries from a previous page load are dropped before the new load starts.
        removeAllMediaViews();
        mediaViews.clear();

        // Load the media annotations of this page.
        this.annotationSubscription = document.getAnnotationProvider().getAllAnnotationsOfTypeAsync(
                MEDIA_ANNOTATION_TYPES,
                pageLayoutState.getIndex(),
                1)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> markContentVisible())
                .subscribe(mediaAnnotation -> handleAnnotation(mediaAnnotation),
                        error -> logLoadError(error));
    }

    private static void logLoadError(Throwable throwable) throws Exception {
        PdfLog.e("PSPDFKit.MediaAnnotation", throwable, "Error while retrieving video annotations.");
    }

    /**
     * Sets the page states to restore, if any, to be applied once the page state is initialized.
     */
    public void setPendingStates(@NonNull List<PageSnapshot> pendingStates) {
        // An empty list still marks the states as provided, but it leaves any earlier
        // pendingStates in place.
        this.annotationsLoaded = true;
        if (!pendingStates.isEmpty()) {
            this.pendingStates = pendingStates;
        }
    }

    /**
     * Resolves the annotation target for rendition action and applies the action.
     *
     * @param action Rendition action to apply.
     */
    public void handleRenditionAction(@NonNull RenditionAction action) {
        if (document == null) {
            return;
        }
        action.getScreenAnnotationAsync(document)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(annotation -> applyRenditionAction(action, annotation));
    }

    private void applyRenditionAction(RenditionAction action, ScreenAnnotation annotation) throws Exception {
        PageCacheEntry cacheEntry = findMediaContent(annotation);
        if (cacheEntry == null) {
            return;
        }
        // Dispatch on the ordinal of the rendition action type.
        switch (action.getRenditionActionType().ordinal()) {
            case 0: {
                PageViewEvents media = getOrCreateMediaView(cacheEntry);
                if (media == null) {
                    break;
                }
                if (media.isPlaying()) {
                    releaseMedia(cacheEntry);
                } else {
                    playMedia(cacheEntry);
                }
                break;
            }
            case 1:
                releaseMedia(cacheEntry);
                break;

            case 2:
                pauseMedia(cacheEntry);
                break;

            case 3:
            case 4:
                playMedia(cacheEntry);
                break;

            default:
                break;
        }
    }

    /**
     * Resolves the annotation target for rich media action and applies the action.
     *
     * @param action Rich media action to apply.
     */
    public void handleRichMediaAction(@NonNull RichMediaExecuteAction action) {
        if (document == null) {
            return;
        }
        action.getRichMediaAnnotationAsync(document)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(annotation -> applyRichMediaAction(action, annotation));
    }

    private void applyRichMediaAction(RichMediaExecuteAction action, RichMediaAnnotation annotation) throws Exception {
        final PageCacheEntry cacheEntry = findMediaContent(annotation);
        if (cacheEntry == null) {
            return;
        }

        // Dispatch on the ordinal of the rich media execute action type.
        switch (action.getRichMediaExecuteActionType().ordinal()) {
            case 1:
                pauseMedia(cacheEntry);
                break;

            case 2: {
                // The step is 5 * 1000 = 5000 in the units of getPosition, so 12000 becomes 17000.
                // Reading the position creates the view if it is missing, and returns 0 when no
                // view can exist.
                int oldPosition = getPlaybackPosition(cacheEntry);
                int newPosition = oldPosition + 5 * 1000;
                PageViewEvents media = getOrCreateMediaView(cacheEntry);
                if (media != null) {
                    media.seekTo(newPosition);
                }
                break;
            }
            case 3: {
                int oldPosition = getPlaybackPosition(cacheEntry);
                // The value is not clamped here. For example, 3000 becomes -2000 and is passed to
                // seekTo unchanged.
                int newPosition = oldPosition - 5 * 1000;
                PageViewEvents media = getOrCreateMediaView(cacheEntry);
                if (media != null) {
                    media.seekTo(newPosition);
                }
                break;
            }
            default:
                playMedia(cacheEntry);
        }
    }

    /**
     * Returns a PageCacheEntry from passed annotation or returns existing if exists.
     *
     * @param annotation Annotation to search for.
     */
    @Nullable
    private PageCacheEntry getOrCreateMediaContent(@NonNull Annotation annotation) {
        PageCacheEntry existing = findExistingContent(annotation);
        if (existing != null) {
            return existing;
        }

        PageCacheEntry newContent = PageCacheEntry.fromAnnotation(annotation);
        if (newContent != null) {
            mediaViews.put(newContent, null);
        }
        return newContent;
    }

    /**
     * Returns a PageCacheEntry from passed annotation if such exists. Otherwise returns null.
     *
     * @param annotation Annotation to search for.
     */
    @Nullable
    private PageCacheEntry findExistingContent(@NonNull Annotation annotation) {
        for (Map.Entry<PageCacheEntry, PageViewEvents> entry : mediaViews.entrySet()) {
            if (entry.getKey().getSourceAnnotation().equals(annotation)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Returns a media content of passed annotation, creating one without storing it if none exists.
     *
     * @param annotation Annotation to search for.
     */
    @Nullable
    private PageCacheEntry findMediaContent(@NonNull Annotation annotation) {
        for (PageCacheEntry mediaContent : mediaViews.keySet()) {
            // This matches by identity on getAnnotation, while findExistingContent matches by
            // equals on getSourceAnnotation.
            if (mediaContent != null && mediaContent.getAnnotation() == annotation) {
                return mediaContent;
            }
        }
        // The fresh entry is not put into mediaViews here. It is only stored once
        // getOrCreateMediaView creates a view for it.
        final PageCacheEntry newContent = PageCacheEntry.fromAnnotation(annotation);
        return newContent;
    }

    /**
     * Pauses playback of the specified media annotation.
     */
    public void pauseMedia(@NonNull PageCacheEntry metadata) {
        PageViewEvents mediaView = getOrCreateMediaView(metadata);
        if (mediaView != null && mediaView.isPlaying()) {
            mediaView.pause();
        }
    }

    /**
     * The playback position of the specified media annotation.
     */
    public int getPlaybackPosition(@NonNull PageCacheEntry metadata) {
        // This may create and attach a view just to read the position.
        PageViewEvents mediaView = getOrCreateMediaView(metadata);
        if (mediaView != null) {
            return mediaView.getPosition();
        }
        return 0;
    }

    @NonNull
    InteractionHandler getInteractionHandler() {
        return interactionHandler;
    }

    boolean isTouchOnMedia(@NonNull MotionEvent event) {
        boolean isOnMedia = false;
        for (PageViewEvents pageViewEvents : mediaViews.values()) {
            //noinspection ConstantConditions
            if (pageViewEvents == null) {
                continue;
            }
            // Once a view is hit, the result stays true for the rest of the loop.
            if (isOnMedia || (UiUtils.isEventInsideView(pageViewEvents, event) && UiUtils.isEventOnVisibleArea(pageViewEvents, event))) {
                isOnMedia = true;
            }
        }
        return isOnMedia;
    }

    private void ensureMediaView(@NonNull PageCacheEntry metadata) {
        if (metadata.getPlaybackMode() != PageCacheEntry.PlaybackMode.NONE) {
            getOrCreateMediaView(metadata);
        }
    }

    // endregion

    private class GestureHandler extends GestureListenerBase {

        private final Matrix transformMatrix = new Matrix();
        private boolean tapHandled;

        @Override
        public boolean handleTap(MotionEvent event) {
            // Unlike onDown, this passes transformMatrix without calling
            // getPdfToViewTransformation first.
            Annotation annotation = hitTester.findAnnotationAt(event, transformMatrix, true);

            if (annotation instanceof WidgetAnnotation) {
                Action action = ((WidgetAnnotation) annotation).getAction();
                if (action != null) {
                    actionResolver.executeAction(action);
                    return true;
                }
            } else if (annotation != null) {
                PageCacheEntry PageCacheEntry = findMediaContent(annotation);
                if (PageCacheEntry != null) {
                    playMedia(PageCacheEntry);
                }
            }

            // A media tap starts playback but still returns false, so whether the tap is consumed
            // is decided by shouldConsumeTap.
            return false;
        }

        @Override
        public boolean shouldConsumeTap(MotionEvent event) {
            return tapHandled;
        }

        @Override
        public void onDown(MotionEvent event) {
            Annotation annotation = hitTester.findAnnotationAt(event, pageLayout.getPdfToViewTransformation(transformMatrix), true);
            // Because of the hit tester filter, only a link annotation under the finger makes
            // shouldConsumeTap return true for the following tap.
            tapHandled = annotation != null;
        }
    }
}
