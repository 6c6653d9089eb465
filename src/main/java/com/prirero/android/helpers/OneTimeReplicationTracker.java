package com.prirero.android.helpers;

import androidx.annotation.NonNull;

import com.prirero.android.fragments.LoadingFragment;

import java.util.Set;
import java.util.TreeSet;

/**
 * The one-time replications in progress, each keyed by its set of document ids, with the loading
 * screens waiting for it.
 */
public class OneTimeReplicationTracker {
    private static final OneTimeReplicationTracker FRAGMENT_BASED = new OneTimeReplicationTracker();

    private final UrlCacher.CacheTaskTracker<LoadingFragment> tracker = new UrlCacher.CacheTaskTracker<>();

    public static OneTimeReplicationTracker getFragmentBasedReplicationTracker() {
        return FRAGMENT_BASED;
    }

    /** The same ids in any order give the same key. */
    private static String key(Set<String> docIds) {
        return String.join("\n", new TreeSet<>(docIds));
    }

    public boolean isLoadingDispatcherExists(Set<String> docIds) {
        return tracker.isLoadingDispatcherExists(key(docIds));
    }

    @NonNull
    public UrlCacher.LoadingStatusDispatcher<LoadingFragment> getLoadingDispatcher(Set<String> docIds, LoadingFragment fragment) {
        return tracker.getLoadingDispatcher(key(docIds), fragment);
    }

    public void removeDispatcher(Set<String> docIds) {
        tracker.removeDispatcher(key(docIds));
    }
}
