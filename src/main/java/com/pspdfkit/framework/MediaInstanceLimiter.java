package com.pspdfkit.framework;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.framework.views.page.MediaAnnotationManager;
import com.pspdfkit.framework.views.page.PageViewEvents;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class is responsible for ensuring that devices with a limited amount of media instances can still play
 * media on documents no matter the document media annotation count.
 * <p/>
 * Only a certain amount of media instances is used at once. If playing multiple media instances is enabled,
 * the limit is the smallest number of instances supported by the device's codecs.
 * <p/>
 * This class keeps a timeline of the order in which media instances were started and releases instances
 * if the limit is reached.
 */
public class MediaInstanceLimiter implements PageViewEvents.PageViewListener {

    private final int maxInstances;

    /**
     * Stores all views currently relevant to the media instance limiting.
     */
    @NonNull private final Set<MediaAnnotationManager> pageViews = new HashSet<>();
    /**
     * Stores all {@link PageCacheEntry} instances that are currently active, oldest first.
     */
    @NonNull private final Deque<PageCacheEntry> activeItems;

    /**
     * Snapshots that are handed to page views once they get attached.
     */
    @Nullable private List<PageSnapshot> pageSnapshots = null;

    /**
     * Creates a new MediaInstanceLimiter, starting up limiter.
     *
     * @param configuration The configuration to consult when initializing the feature.
     */
    public MediaInstanceLimiter(@NonNull PdfConfiguration configuration) {
        // Below Android M, or if the feature is disabled in the configuration, only one instance is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && configuration.isPlayingMultipleMediaInstancesEnabled()) {
            // Starting at Integer.MAX_VALUE lets the first reported value win; the loop keeps the
            // smallest limit across every codec and type. For example, types reporting 16, 32 and
            // 4 give a limit of 4. If no codec reports a type, the limit stays at
            // Integer.MAX_VALUE.
            int maxInstances = Integer.MAX_VALUE;
            for (MediaCodecInfo codecInfo : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                for (String type : codecInfo.getSupportedTypes()) {
                    maxInstances = Math.min(maxInstances, codecInfo.getCapabilitiesForType(type).getMaxSupportedInstances());
                }
            }
            this.maxInstances = maxInstances;
        } else {
            // This assigns the field, so the limit is exactly one instance on this path.
            maxInstances = 1;
        }
        activeItems = new ArrayDeque<>(maxInstances);
    }

    /**
     * Returns snapshots of the active items whose page views are attached.
     *
     * @return The snapshots of the active items.
     */
    @NonNull
    public List<PageSnapshot> getSnapshots() {
        // Only items whose page view is currently attached get a snapshot. Items on detached pages
        // are left out of the result.
        final List<PageSnapshot> pageSnapshots = new ArrayList<>();

        // Iterate page cache items
        for (final PageCacheEntry item : activeItems) {

            // Find item's page view
            final MediaAnnotationManager pageView = findPageView(item.getAnnotation().getPageIndex());
            if (pageView != null) {

                pageSnapshots.add(new PageSnapshot(
                        item.getAnnotation().getPageIndex(),
                        item.getAnnotation().getObjectNumber(),
                        item.getPlaybackState(),
                        pageView.getPlaybackPosition(item)));
            }
        }
        return pageSnapshots;
    }

    /**
     * Properly detach a page view.
     */
    public void detachPageView(@NonNull final MediaAnnotationManager pageView) {
        // The listener is cleared before the view is dropped so a detached view stops reporting
        // activations to this limiter.
        pageView.setPlaybackListener(null);
        pageViews.remove(pageView);
    }

    /**
     * Adds the item to the active items and releases the oldest one if the limit is exceeded.
     */
    @Override
    public void activateItem(@NonNull PageCacheEntry item, int displayPage) {
        // An item already in the timeline is neither re-added nor moved, so it keeps its original
        // age and is never counted twice.
        if (activeItems.contains(item)) {
            return;
        }

        // New items go to the tail, so the head is always the oldest and is the first to be
        // evicted.
        activeItems.addLast(item);

        // check if there should be any deactivations
        if (activeItems.size() > maxInstances) {
            // deactivate oldest
            final PageCacheEntry removedItem = activeItems.removeFirst();
            // If the evicted item's page view is not attached, the item only leaves the timeline
            // and no media is released.
            final MediaAnnotationManager pageView = findPageView(removedItem.getAnnotation().getPageIndex());
            if (pageView != null) {
                pageView.releaseMedia(removedItem);
            }
            item.setActivated(true);
        } else {
            // no deactivations needed
            item.setActivated(true);
        }
    }

    /**
     * Stores the given snapshots and hands them to the page views that are currently attached.
     *
     * @param pageSnapshots Page snapshots to apply.
     * @see PageSnapshot
     */
    public void restoreSnapshots(@NonNull final List<PageSnapshot> pageSnapshots) {
        // The list is kept so views attached later can still receive their snapshots. It is
        // mutated as snapshots are handed out, so it must support removal.
        this.pageSnapshots = pageSnapshots;
        distributeSnapshots(pageSnapshots, pageViews);
    }

    /**
     * Deactivates the specified item and removes it from the active items.
     *
     * @param item The item to be deactivated.
     */
    @Override
    public void deactivateItem(@NonNull PageCacheEntry item) {
        item.setActivated(false);
        // Removal is by equality and does nothing if the item is not in the timeline.
        activeItems.remove(item);
    }

    /**
     * Attach a page view to this media limiter and distribute page snapshots.
     */
    public void attachPageView(@NonNull final MediaAnnotationManager pageView) {
        pageView.setPlaybackListener(this);
        pageViews.add(pageView);

        // Only the new view is passed in. distributeSnapshots sets pending states on every view it
        // is given, even when the list is empty, so passing all views would overwrite the pending
        // states of views already attached.
        final Set<MediaAnnotationManager> pageViewsSet = new HashSet<>();
        pageViewsSet.add(pageView);
        distributeSnapshots(pageSnapshots, pageViewsSet);
    }

    /**
     * Distributes page snapshots to the given page views. Distributed snapshots are removed from the list.
     *
     * @param pageSnapshots The snapshots to be attempted distributed.
     * @param pagesOfNote The views to receive the snapshots.
     */
    private void distributeSnapshots(@Nullable List<PageSnapshot> pageSnapshots, @NonNull Set<MediaAnnotationManager> pagesOfNote) {
        // With no stored snapshots, each view still gets an empty pending list.
        final List<PageSnapshot> currentPageSnapshots = pageSnapshots != null ? pageSnapshots : new ArrayList<PageSnapshot>();

        for (final MediaAnnotationManager pageView : pagesOfNote) {

            final List<PageSnapshot> removedSnapshots = new ArrayList<>();

            for (final PageSnapshot snapshot : currentPageSnapshots) {
                if (snapshot.getPageIndex() == pageView.getPageStateIndex()) {
                    removedSnapshots.add(snapshot);
                }
            }

            // Delivered snapshots are removed from the shared list, so each one is handed out
            // once. A second view with the same page index receives none.
            currentPageSnapshots.removeAll(removedSnapshots);
            pageView.setPendingStates(removedSnapshots);
        }
    }

    /**
     * Nothing needs to be done when an item becomes ready.
     *
     * @param item the page cache item that became ready.
     */
    @Override
    public void onItemReady(@NonNull PageCacheEntry item) {}

    /**
     * Marks a page cache item as not activated.
     *
     * @param item the page cache item that became inactive.
     */
    @Override
    public void releaseItem(@NonNull PageCacheEntry item, int displayPage) {
        // The item only loses its flag here; it stays in the timeline until deactivateItem removes
        // it.
        item.setActivated(false);
    }

    /**
     * Safe-finds the first matching page view for a specified page index.
     *
     * @param pageIndex The page index associated with the page.
     * @return The matching page view if it exists, null if not.
     */
    @Nullable
    private MediaAnnotationManager findPageView(int pageIndex) {
        for (final MediaAnnotationManager pageView : pageViews) {
            // HashSet order is unspecified, so if two views share a page index, either one may be
            // returned.
            if (pageView != null && pageView.getPageStateIndex() == pageIndex) {
                return pageView;
            }
        }
        return null;
    }
}
