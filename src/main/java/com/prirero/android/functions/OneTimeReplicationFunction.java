/*
 * Replicates a given set of documents once and then runs the configured navigation events with a
 * Success or Fail outcome. execute reads ReplicateParams. When success_on_exists is set, it first
 * checks in the background that every document is already in the event database: it runs the
 * Success events at once if so and falls back to replication otherwise. The static replicate
 * filters and deduplicates the ids and optionally shows a loading fragment. It asks
 * OneTimeReplicationTracker whether a dispatcher for the same id set exists and starts no
 * replication when one does. Otherwise replication and verification run on an RxJava io thread and
 * report through the dispatcher.
 */
package com.prirero.android.functions;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.Fragment;

import com.annimon.stream.Stream;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.replicator.Replication;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.api.PrireRoDatabase;
import com.prirero.android.api.PrireRoDocument;
import com.prirero.android.concurrent.AsyncTask;
import com.prirero.android.concurrent.SimpleTask;
import com.prirero.android.fragments.LoadingFragment;
import com.prirero.android.helpers.AppHelper;
import com.prirero.android.helpers.FragmentHelper;
import com.prirero.android.helpers.NavEventsUtils;
import com.prirero.android.helpers.NetworkHelper;
import com.prirero.android.helpers.OneTimeReplicationTracker;
import com.prirero.android.helpers.UrlCacher;
import com.prirero.android.models.NavEvent;
import com.prirero.android.services.ReplicationManager;
import com.prirero.android.utils.RenderValues;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

@SuppressWarnings("WeakerAccess")
class OneTimeReplicationFunction extends UIPrireRoFunction {
    /**
     * Application instance captured at construction; execute's existence check passes it to
     * runEvents when every document is found.
     */
    private PrireRoApplication prireRoApplication = PrireRoApplication.getInstance();

    /**
     * Returns a new list without null or empty ids, keeping order and duplicates: ["a", null, "",
     * "a"] becomes ["a", "a"], and the HashSet that replicate builds from it then drops the
     * repeat.
     */
    @VisibleForTesting
    public static List<String> removeNullOrEmptyDocIds(List<String> mDocIds) {
        return Stream.of(mDocIds)
                .filter(docId -> docId != null && !docId.isEmpty())
                .toList();
    }

    /**
     * Instance entry used by execute's callbacks; it forwards the params to the static replicate.
     */
    private void replicate(Fragment fragment, @NonNull ReplicateParams params) {
        replicate(params);
    }

    /**
     * Starts a replication for the ids and blocks the calling thread, polling once a second, until
     * the replication stops; it is called from the io scheduler in replicate, never from the main
     * thread.
     */
    private static void replicateAndWait(
            HashSet<String> docsNotReplicated,
            @NonNull UrlCacher.LoadingStatusDispatcher<LoadingFragment> loadingDispatcher,
            @NonNull ReplicateParams params
    ) throws CouchbaseLiteException, InterruptedException, IOException {
        final Replication replication = ReplicationManager.INSTANCE.startDocsReplication(docsNotReplicated, null);

        while (replication.isRunning()) {
            // Going offline or a cancel request from the loading dispatcher stops the replication
            // early; the check after the loop then decides whether that counts as failure.
            if (!NetworkHelper.isOnline() || loadingDispatcher.isCancellationRequested()) {
                replication.stop();
                break;
            }
            Thread.sleep(TimeUnit.SECONDS.toMillis(1));
        }
        // A replication error or being offline throws, which sends the Rx chain to its error
        // consumer and the Fail events; with success_on_exists set this is skipped and
        // validateDocsExistence alone decides the outcome.
        if ((replication.getLastError() != null || !NetworkHelper.isOnline()) && !params.isAlwaysConsiderAsSuccessIfDocsPresent()) {
            throw new IOException("One Time Replication failed", replication.getLastError());
        }
    }

    /**
     * Reads each id from the active event's database and discards the result, so it serves only as
     * an existence check: the first read that throws ends the loop and propagates to the caller.
     */
    private static void validateDocsExistence(HashSet<String> docsNotReplicated) throws IOException {
        PrireRoDatabase db = PrireRoApplication.getInstance().getActiveEvent().getEventDatabase();
        for (String s : docsNotReplicated) {
            db.get(PrireRoDocument.class, s);
        }
    }

    @Override
    public void execute(final Fragment fragment) {

        // Missing parameters end the function without running any events.
        ReplicateParams params = this.getParameters(ReplicateParams.class);
        if (params == null) {
            return;
        }

        final HashSet<String> documentIds = new HashSet<>(params.getDocIds());
        final List<NavEvent> onEvents = params.getNavEventSpecs();
        final boolean successOnExists = params.isAlwaysConsiderAsSuccessIfDocsPresent();

        // Runs validateDocsExistence in the background; any thrown error is treated as a missing
        // document and triggers a full replicate, while a clean pass runs the Success events
        // without replicating.
        AsyncTask<Void, Void, Void> checkExistenceTask = new SimpleTask() {
            @Override
            protected void doInBackground() throws Exception {
                OneTimeReplicationFunction.validateDocsExistence(documentIds);
            }

            @Override
            protected void onError(Throwable e) {
                replicate(fragment, params);
            }

            @Override
            protected void onSuccess() {
                NavEventsUtils.runEvents(onEvents, NavEvent.NavEventType.Success, new RenderValues(), prireRoApplication);
            }
        };

        // Without success_on_exists the existence check is skipped and replication always runs.
        if (successOnExists) {
            checkExistenceTask.execute();
        } else {
            replicate(fragment, params);
        }
    }

    /**
     * The class lock serializes the tracker check, loading-fragment setup and subscription for
     * concurrent callers; the replication itself runs on the io thread after this method returns,
     * outside the lock.
     */
    synchronized public static void replicate(@NonNull final ReplicateParams replicationParams) {
        List<String> filteredDocIds = removeNullOrEmptyDocIds(replicationParams.getDocIds());
        HashSet<String> documentIds = new HashSet<>(filteredDocIds);
        final List<NavEvent> onEvents = replicationParams.getNavEventSpecs();
        final boolean showLoadingIndicator = replicationParams.getShowLoadingIndicator();
        String loadingTitle = replicationParams.getLoadingTitle();

        final OneTimeReplicationTracker fragmentBasedReplicationTracker = OneTimeReplicationTracker.getFragmentBasedReplicationTracker();
        // Computed before this call obtains its own dispatcher below, so it reflects only earlier
        // calls.
        boolean alreadyReplicating = fragmentBasedReplicationTracker.isLoadingDispatcherExists(documentIds);

        UrlCacher.LoadingStatusDispatcher<LoadingFragment> loadingDispatcher;
        // The loading fragment is shown only when show_hud is on, there are events to run and
        // there are ids to replicate. Otherwise a no-op dispatcher is used.
        if (showLoadingIndicator && onEvents.size() > 0 && documentIds.size() > 0) {
            LoadingFragment loadingFragment = LoadingFragment.newInstance(true, loadingTitle);

            FragmentHelper.addLoadingFragment(loadingFragment);
            loadingDispatcher = fragmentBasedReplicationTracker.getLoadingDispatcher(documentIds, loadingFragment);
        } else {
            loadingDispatcher = UrlCacher.LoadingStatusDispatcher.getEmpty();
        }

        // If the id set is empty or a replication for it already exists, no Rx work starts and
        // this call runs no events itself.
        if (!alreadyReplicating && documentIds.size() > 0) { // replicate only if not already replicating
            final UrlCacher.LoadingStatusDispatcher<LoadingFragment> finalFragmentDispatcher = loadingDispatcher;
            // Both doOnSuccess steps run in order on the io thread; an exception from either skips
            // the rest and reaches the error consumer, so success requires a finished replication
            // and a successful read of every id.
            Single.just(documentIds)
                    .subscribeOn(Schedulers.io())
                    .doOnSuccess(e -> replicateAndWait(e, finalFragmentDispatcher, replicationParams))
                    .doOnSuccess(OneTimeReplicationFunction::validateDocsExistence)
                    .subscribe(
                            doc -> {
                                // The dispatcher is removed before events run so a later call for
                                // the same ids can start again; events run only when
                                // onLoadingComplete returns true and wait until an activity is
                                // visible.
                                fragmentBasedReplicationTracker.removeDispatcher(doc);
                                if (finalFragmentDispatcher.onLoadingComplete()) {
                                    AppHelper.INSTANCE.onActivityVisible(
                                            manager -> NavEventsUtils.runEvents(onEvents, NavEvent.NavEventType.Success, new RenderValues())
                                    );
                                }
                            },
                            e -> {
                                // Failure mirrors success: the dispatcher is dropped, then the
                                // Fail events run under the same onLoadingComplete gate.
                                Timber.e(e, "documents not replicated: " + documentIds);
                                fragmentBasedReplicationTracker.removeDispatcher(documentIds);
                                if (finalFragmentDispatcher != null && finalFragmentDispatcher.onLoadingComplete()) {
                                    AppHelper.INSTANCE.onActivityVisible(
                                            manager -> NavEventsUtils.runEvents(onEvents, NavEvent.NavEventType.Fail, new RenderValues()));
                                }
                            });

        }
    }

    /**
     * Parameters deserialized by Jackson from snake_case keys; show_hud defaults to true and
     * success_on_exists to false when absent.
     */
    public static class ReplicateParams {
        @SuppressWarnings("unused")
        @JsonProperty("document_ids")
        List<String> mDocIds;

        @JsonProperty("loading_title")
        String loadingTitle;

        @JsonProperty("on")
        List<NavEvent> mNavEventSpecs;

        @JsonProperty("show_hud")
        boolean showLoadingIndicator = true;

        @JsonProperty("success_on_exists")
        boolean alwaysConsiderAsSuccessIfDocsPresent;

        public List<String> getDocIds() {
            return mDocIds;
        }

        public String getLoadingTitle() {
            return loadingTitle;
        }

        public List<NavEvent> getNavEventSpecs() {
            // An absent "on" yields an empty unmodifiable list, so replicate's size() check and
            // runEvents need no null check.
            return mNavEventSpecs == null ? Collections.unmodifiableList(Collections.emptyList()) : mNavEventSpecs;
        }

        public boolean getShowLoadingIndicator() {
            return showLoadingIndicator;
        }

        public boolean isAlwaysConsiderAsSuccessIfDocsPresent() {
            return alwaysConsiderAsSuccessIfDocsPresent;
        }
    }
}
