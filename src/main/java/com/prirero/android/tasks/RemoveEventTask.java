/*
 * Removes an event from the device and asks its node to revoke the activation. The task must be
 * started with safelyExecute, which runs it on its own single-thread executor. When the event is
 * the active one, doInBackground shuts down the shared executors, and onSuccess and onError
 * restart them. For the active event it also runs unload scripts, stops services and replication
 * and clears the active event before the revoke request and the MeDoc update. The two subclasses
 * then remove event screens by tag and, in the second, rebuild the back stack with the event list
 * or the login screen.
 */
package com.prirero.android.tasks;

import static com.prirero.android.prirero.android.metadata.Constants.Tag.EVENTS_FRAGMENT;
import static com.prirero.android.prirero.android.metadata.Constants.Tag.EVENT_LOCK;
import static com.prirero.android.prirero.android.metadata.Constants.Tag.HOME_FRAGMENT;
import static com.prirero.android.prirero.android.metadata.Constants.Tag.SYNC_FRAGMENT;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.prirero.android.PrireRoApplication;
import com.prirero.android.api.RemoteUrlLoader;
import com.prirero.android.appscripts.core.AsGlobalEventHandlers;
import com.prirero.android.appscripts.core.JsEngine;
import com.prirero.android.concurrent.AsyncTask;
import com.prirero.android.concurrent.ThreadManager;
import com.prirero.android.helpers.AppHelper;
import com.prirero.android.helpers.ErrorUiNotifier;
import com.prirero.android.helpers.FragmentHelper;
import com.prirero.android.models.MeDoc;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.services.ReplicationManager;
import com.prirero.android.services.ServiceManager;
import com.prirero.android.utils.Objects;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Response;

import timber.log.Timber;

public class RemoveEventTask extends AsyncTask<PrireRoEvent, Void, Boolean> {


    public static final String X_AUTH_KEY_PARAM = "X-Auth-Key";

    private final ServiceManager serviceManager;
    private final PrireRoApplication app;

    /**
     * Set only by safelyExecute and checked at the start of doInBackground.
     */
    private boolean isTaskCalledOnOneShotExecutor;
    /**
     * Created per instance and shut down after the task finishes; a shut-down executor rejects
     * further work, so each instance runs only once on it.
     */
    private final ExecutorService oneShotExecutor;

    public RemoveEventTask() {
        serviceManager = ServiceManager.getInstance();
        app = PrireRoApplication.getInstance();
        oneShotExecutor = Executors.newSingleThreadExecutor();
    }

    @Override
    @CallSuper
    protected void onError(Throwable e) {
        Timber.e(e, "Unable to delete event");
        // Shows an error dialog with code 1200 and the translation key as written.
        ErrorUiNotifier.showDialogBundled(1200, "general.deletion_failed");

        // Shut down the one-shot executor and restart the shared executors
        oneShotExecutor.shutdown();
        // Restores the shared executors that doInBackground may have shut down when removing the
        // active event.
        ThreadManager.initializeExecutors();
    }

    @VisibleForTesting
    public void logWarning(Exception e) {
        Timber.w(e);
    }

    @VisibleForTesting
    public String getRevokeActivationEndpoint(@NonNull PrireRoEvent event) {
        // For example, node URL N and event id 42 give N/42/revoke-activation.
        return event.getNodeUrl() + "/" + event.getEventId() + "/revoke-activation";
    }

    @VisibleForTesting
    public HashMap<String, String> getRevokeActivationHeaders(@NonNull PrireRoEvent event) {
        String xAuthKey = event.getServerAuthKey();
        HashMap<String, String> headers = new HashMap<>();
        // The key is put even when it is null or empty, unlike the conditional header in
        // DirectoryServiceTask.
        headers.put(X_AUTH_KEY_PARAM, xAuthKey);
        return headers;
    }

    @VisibleForTesting
    public void makeRevokeActivationRequest(@NonNull String endpoint, @NonNull HashMap<String, String> headers) {
        RemoteUrlLoader remoteUrlLoader = new RemoteUrlLoader(endpoint, headers);
        try {
            // Enqueued with an empty body, so removal does not wait for the server; a network
            // failure is only logged and the response is closed unread.
            remoteUrlLoader.postEnqueued(new HashMap<>(), null, new okhttp3.Callback() {
                @Override public void onFailure(Call call, IOException e) { Timber.e(e); }
                @Override public void onResponse(Call call, Response response) throws IOException { response.close(); }
            });
        } catch (Exception e) {
            // Errors raised while enqueuing are logged as warnings and do not fail the task.
            logWarning(e);
        }
    }

    @VisibleForTesting
    public void revokeActivation(PrireRoEvent event) {
        String endpoint = getRevokeActivationEndpoint(event);
        HashMap<String, String> headers = getRevokeActivationHeaders(event);

        makeRevokeActivationRequest(endpoint, headers);
    }


    /**
     * Runs the task on its own single thread executor,
     * which is shut down after the work is complete.
     *
     * @param params PrireRoEvent to be removed
     * @return AsyncTask that's guaranteed to execute with in single thread executor
     */
    public final AsyncTask<PrireRoEvent, Void, Boolean> safelyExecute(PrireRoEvent... params) {
        // Set before executeOnExecutor so the flag is already true when doInBackground checks it.
        isTaskCalledOnOneShotExecutor = true;
        return executeOnExecutor(oneShotExecutor, params);
    }

    @Override
    protected Boolean doInBackground(PrireRoEvent... params) throws Exception {

        if (!isTaskCalledOnOneShotExecutor) {
            throw new IllegalStateException("RemoveEventTask must me started with safelyExecute()");
        }

        PrireRoEvent event = params[0];

        // Compared before the active event is cleared below, which would otherwise make this
        // false.
        boolean isActiveEvent = Objects.equal(event, app.getActiveEvent());

        if (isActiveEvent) {
            // Unload scripts run first, while the event is still active and the JS engine is still
            // running; its executor is only killed at the end of this block.
            new AsGlobalEventHandlers().executeOnUnloadScripts();

            serviceManager.sleep();
            serviceManager.stopChangesFeed();

            ReplicationManager.INSTANCE.stopReplication();

            // The shared executors are stopped here, which is why this task needs its own executor
            // to finish its work.
            ThreadManager.shutDownExecutors();

            app.setActiveEvent(null);
            JsEngine.getInstance().killExecutor();
        }

        // Sent for every removed event, whether or not it was active.
        revokeActivation(event);

        // Removal from MeDoc is subscribed asynchronously and not awaited; a failure there is only
        // logged and does not reach onError.
        MeDoc.get().doOnSuccess(meDoc -> meDoc.removeEvent(event))
                .flatMapCompletable(MeDoc::save)
                .subscribe(() ->
                        Timber.i("Successfully deleted event " + event.getEventId() + "-" + event.getPersonId()),
                        Timber::e);

        // Tells the UI subclasses whether screens of the active event must be torn down.
        return isActiveEvent;
    }

    @Override
    @CallSuper
    protected void onSuccess(Boolean ignore) {
        // Shut down the one-shot executor and restart the shared executors
        oneShotExecutor.shutdown();
        ThreadManager.initializeExecutors();
    }

    /**
     * After removing the active event, removes its fragments from the UI
     */
    public static class RemoveEventAndClearUiTask extends RemoveEventTask {
        /**
         * Removes the home, sync and event-lock fragments once the active event is gone, when an
         * activity is visible; tags with no fragment are skipped.
         */
        @Override
        protected void onSuccess(Boolean isActiveEvent) {
            super.onSuccess(isActiveEvent);

            if (!isActiveEvent) {
                return;
            }

            AppHelper.INSTANCE.onActivityVisible(manager -> {
                        FragmentTransaction fragTran = manager.beginTransaction();

                        Fragment fragment = manager.findFragmentByTag(HOME_FRAGMENT);
                        if (fragment != null) {
                            fragTran.remove(fragment);
                        }

                        fragment = manager.findFragmentByTag(SYNC_FRAGMENT);
                        if (fragment != null) {
                            fragTran.remove(fragment);
                        }

                        fragment = manager.findFragmentByTag(EVENT_LOCK);
                        if (fragment != null) {
                            fragTran.remove(fragment);
                        }

                        // A single commit applies all the removals together.
                        fragTran.commit();
                    }
            );
        }
    }

    /**
     * Goes one step further than its parent: after the fragments are removed, it rebuilds the
     * navigation when no event list is present.
     */
    public static class RemoveEventAndResetUiTask extends RemoveEventAndClearUiTask {

        @Override
        @CallSuper
        protected void onSuccess(Boolean isActiveEvent) {
            // The parent's early return only ends the parent's method, so the same check is
            // repeated here.
            super.onSuccess(isActiveEvent);

            if (!isActiveEvent) {
                return;
            }

            AppHelper.INSTANCE.onActivityVisible(manager -> {

                Fragment fragment = manager.findFragmentByTag(EVENTS_FRAGMENT);
                // With no event list fragment the back stack is cleared and the list is shown if
                // any events or accounts remain, otherwise login; with one present nothing else is
                // done.
                boolean hasEventsOrAccounts = MeDoc.getCachedMeDocument().hasEventsOrAccounts();

                if (fragment == null) {
                    //there is no EventListFragment in Backstack
                    FragmentHelper.clearFragmentsBackStackLazy(manager);

                    if (hasEventsOrAccounts) {
                        FragmentHelper.displayEventListFragment(manager);
                    } else {
                        FragmentHelper.displayLoginFragment(manager);
                    }
                }
            });
        }
    }
}
