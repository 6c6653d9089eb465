/*
 * A process-wide singleton that decides when to show the event lock dialogs and holds back
 * navigation while they are shown. The lock settings are refreshed from the lock data repository
 * on each fetchLockCommand or isLockEnabled call and cached in eventLockProp. Both lock dialogs
 * use the tag "event_lock_fragment", and a new one is shown only when no visible fragment has that
 * tag, unless the caller forces it. resetLockCode loads stored reset data in the background and
 * switches to its event. When the intent token, event id and person id all match, it replaces the
 * show-lock dialog with the set-lock dialog. Queued PendingNavFragments are added once a lock is
 * dismissed.
 */
package com.prirero.android.lock.event.managers;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.prirero.android.PrireRoActivity;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.concurrent.SimpleTask;
import com.prirero.android.helpers.AppHelper;
import com.prirero.android.helpers.DeviceHelper;
import com.prirero.android.helpers.EventHelper;
import com.prirero.android.helpers.FragmentHelper;
import com.prirero.android.intents.ResetEventLockIntent;
import com.prirero.android.lock.app.managers.AppLockManager;
import com.prirero.android.lock.data.LockCommand;
import com.prirero.android.lock.data.LockProperties;
import com.prirero.android.lock.data.PendingNavFragment;
import com.prirero.android.lock.data.ResetCodeInfo;
import com.prirero.android.lock.event.data.Injection;
import com.prirero.android.lock.event.set.SetLockFragment;
import com.prirero.android.lock.event.show.ShowLockContract;
import com.prirero.android.lock.event.show.ShowLockFragment;
import com.prirero.android.models.MeDoc;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.tasks.LocalDbTask;

import java.util.LinkedList;
import java.util.Queue;

import timber.log.Timber;

public class EventLockManager implements EventLock {

    /**
     * This stays null until fetchLockCommand or isLockEnabled loads it. The fallback in
     * getNumOfLeftAttempts dereferences it, so one of those two calls must come first.
     */
    private LockProperties eventLockProp;
    private ResetEventDataManager resetEventDataManager = ResetEventDataManager.getInstance();
    /**
     * A FIFO queue, so held-back screens are added in the order they were queued.
     */
    private Queue<PendingNavFragment> pendingNavFragments = new LinkedList<>();
    private PrireRoApplication prireRoApplication = PrireRoApplication.getInstance();

    public static EventLockManager getInstance() {
        return SingletonHelper.INSTANCE;
    }

    @Override
    public void fetchLockCommand(@NonNull LockCommand lockCommand, @NonNull FragmentManager fragmentManager) {
        // This explicit check is needed because @NonNull is not enforced at runtime.
        if (fragmentManager == null) {
            throw new RuntimeException("FragmentManager is NULL!");
        }

        // Refreshing first makes getSettings return the latest stored settings.
        Injection.provideLockDataRepository().refreshData();
        eventLockProp = Injection.provideLockDataRepository().getSettings();
        if (eventLockProp != null && eventLockProp.isLockEnabled()) {
            // When the app lock is enabled, the event lock dialogs are not shown at all. Any other
            // command value is ignored.
            if (!AppLockManager.getInstance().isLockEnabled()) {
                switch (lockCommand) {
                    case SHOW_SET_LOCK:
                        showLockDialogIfNotVisible(fragmentManager, SetLockFragment.newInstance(), false);
                        break;
                    case SHOW_LOCK:
                        showLockDialogIfNotVisible(fragmentManager, ShowLockFragment.newInstance(), false);
                        break;
                }
            }
        }
    }

    @Override
    public boolean isLockVisible(@NonNull FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            throw new RuntimeException("FragmentManager is NULL!");
        }

        Fragment dialog = fragmentManager.findFragmentByTag("event_lock_fragment");
        // A fragment that is found but not visible, for example one not yet shown, counts as no
        // lock visible.
        return dialog != null && dialog.isVisible();
    }

    @Override
    public boolean isLockSet() {
        try {
            PrireRoEvent currentEvent = prireRoApplication.getActiveEvent();
            // The lock counts as set when the cached me document holds lock data for the active
            // event. A database error is logged and gives false.
            if (MeDoc.getCachedMeDocument().getLockData(currentEvent) != null) {
                return true;
            }
        } catch (LocalDbTask.LocalDbException e) {
            Timber.e(e);
        }

        return false;
    }

    @Override
    public boolean isLockEnabled() {
        // With no active event this returns false without touching the repository or
        // eventLockProp.
        boolean isLockEnabled = false;
        PrireRoEvent activeEvent = prireRoApplication.getActiveEvent();
        if (activeEvent != null) {
            Injection.provideLockDataRepository().refreshData();
            eventLockProp = Injection.provideLockDataRepository().getSettings();
            if (eventLockProp != null && eventLockProp.isLockEnabled()) {
                isLockEnabled = true;
            }
        }
        return isLockEnabled;
    }

    @Override
    public void resetLockCode(@NonNull ResetEventLockIntent resetEventLockIntent, @NonNull FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            throw new RuntimeException("FragmentManager is NULL!");
        }

        new SimpleTask() {

            private PrireRoEvent targetEvent;
            private ResetCodeInfo resetCodeInfo;

            @Override
            protected void doInBackground() throws Exception {
                MeDoc meDoc = MeDoc.getMeDocSync();
                // The task is cancelled when there is no stored reset data or its event is not
                // found. onSuccess checks isCancelled, so nothing follows in that case.
                if (!resetEventDataManager.isEmpty()) {
                    resetCodeInfo = resetEventDataManager.get();
                    targetEvent = meDoc.getEvent(resetCodeInfo.getEventId(), resetCodeInfo.getPaxId());
                    if (targetEvent == null) {
                        cancel(true);
                    }
                } else {
                    cancel(true);
                }
            }

            @Override
            protected void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            protected void onSuccess() {
                if (!isCancelled()) {
                    // The callback compares against the application's active event at the time it
                    // runs. Only a full match of token, event id and person id clears the stored
                    // reset data and swaps the dialogs.
                    EventHelper.onActiveEvent(targetEvent, activity -> {
                        String currentEventId = prireRoApplication.getActiveEvent().getEventId();
                        String currentEventPersonId = prireRoApplication.getActiveEvent().getPersonId();

                        if (resetEventLockIntent.getToken().equals(resetCodeInfo.getResetToken())
                                && resetCodeInfo.getEventId().equals(currentEventId)
                                && resetCodeInfo.getPaxId().equals(currentEventPersonId)) {
                            resetEventDataManager.clear();
                            dismissShowLockAndShowSetLock(fragmentManager);
                        }
                    });
                    // The sync fragment is started whether or not the token matched.
                    FragmentHelper.startSyncFragmentWithPendingEvent(targetEvent);
                }
            }
        }.execute();

    }

    public int getNumOfLeftAttempts() {
        int numOfLeftAttempts = resetEventDataManager.getNumOfLeftAttempts();
        if (numOfLeftAttempts == -1) { // Attempts value hasn't been initialized yet
            // The -1 sentinel falls back to the configured maximum, so max_failed_attempts 5 gives
            // 5 attempts left.
            numOfLeftAttempts = eventLockProp.getMaxFailedAttempts();
        }
        return numOfLeftAttempts;
    }

    private void dismissShowLockAndShowSetLock(FragmentManager fragmentManager) {
        if (isLockVisible(fragmentManager)) {
            Fragment currentLockFragment = fragmentManager.findFragmentByTag("event_lock_fragment");
            // The dismissal is posted to the lock fragment's UI thread. Its callback adds the
            // queued screens first and then forces the set-lock dialog, even if the tag lookup
            // would still find a lock.
            currentLockFragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ShowLockContract.View) currentLockFragment).dismiss(activity -> {
                        commitPendingNavFragment();
                        showLockDialogIfNotVisible(activity.getSupportFragmentManager(), SetLockFragment.newInstance(), true);
                    });
                }
            });
        }
    }

    private void showLockDialogIfNotVisible(FragmentManager fragmentManager, DialogFragment lockFragment, boolean forceReattach) {
        // forceReattach skips the visibility check entirely.
        if (!isLockVisible(fragmentManager) || forceReattach) {
            // The dialog is shown once an activity is visible, and screenshots are disabled on the
            // current activity before it appears.
            AppHelper.INSTANCE.onActivityVisible(activity -> {
                DeviceHelper.disableScreenshot(prireRoApplication.getCurrentActivity());
                lockFragment.show(fragmentManager, "event_lock_fragment");
            });
        }
    }

    private void showActionBarIfNotFullScreen(PrireRoActivity activity) {
        // The action bar comes back only when no fullscreen view is active.
        if (activity.getFullscreenView() == null){
            activity.getSupportActionBar().show();
        }
    }

    /** Holds a screen back while the lock shows; it is added once the lock is dismissed. */
    public void addPendingNavFragment(PendingNavFragment pendingNavFragment) {
        pendingNavFragments.add(pendingNavFragment);
    }

    private void commitPendingNavFragment() {
        // Each poll removes its entry, so every pending screen is added exactly once and the queue
        // is left empty.
        while (!pendingNavFragments.isEmpty()) {
            PendingNavFragment pendingNavFragment = pendingNavFragments.poll();
            FragmentHelper.addTopFragment(pendingNavFragment.getFragment(), pendingNavFragment.getTag(), pendingNavFragment.isFullScreen());
        }
    }

    /**
     * Restores the action bar, then adds the screens held back while the lock was shown.
     */
    public void lockDismissed(PrireRoActivity activity) {
        showActionBarIfNotFullScreen(activity);
        commitPendingNavFragment();
    }

    /**
     * Does the same steps as lockDismissed, for when the set-lock dialog closes.
     */
    public void setLockDismissed(PrireRoActivity activity) {
        showActionBarIfNotFullScreen(activity);
        commitPendingNavFragment();
    }

    /**
     * The holder class creates the single instance on the first getInstance call, and JVM class
     * initialisation makes that creation thread-safe.
     */
    private static class SingletonHelper {
        private static final EventLockManager INSTANCE =
                new EventLockManager();
    }

    /**
     * The private constructor means SingletonHelper.INSTANCE is the only instance.
     */
    private EventLockManager() {
    }
}
