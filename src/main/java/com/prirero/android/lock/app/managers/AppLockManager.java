package com.prirero.android.lock.app.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.prirero.android.PrireRoApplication;
import com.prirero.android.lock.app.ShowAppLockFragment;
import com.prirero.android.lock.data.LockCommand;
import com.prirero.android.lock.data.LockProperties;
import com.prirero.android.lock.event.set.SetLockFragment;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.models.SettingsDocument;

import java.io.IOException;
import java.util.Map;

import timber.log.Timber;

/**
 * The app lock: the "app_lock" entry of the active event's settings turns it on, unless the
 * diagnostics switch "disableAppLock" was set when the app started. Its code (hashed) stays on the
 * device.
 */
public class AppLockManager {
    private static final String PREFS = "app_lock";
    private static final String CODE = "code";
    private static final String LEFT_ATTEMPTS = "left_attempts";
    private static AppLockManager instance;

    private final boolean disabled;
    private Runnable setLockDismissedListener;
    private PrireRoEvent unlockedFor;
    private PrireRoEvent storedSettingsFor;
    private Object storedLock;

    public static synchronized AppLockManager getInstance() {
        if (instance == null) {
            instance = new AppLockManager();
        }
        return instance;
    }

    private AppLockManager() {
        disabled = PreferenceManager.getDefaultSharedPreferences(PrireRoApplication.getInstance())
                .getBoolean("disableAppLock", false);
    }

    private SharedPreferences prefs() {
        return PrireRoApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public LockProperties getSettings() {
        PrireRoEvent event = PrireRoApplication.getInstance().getActiveEvent();
        Object lock = event != null ? event.getSettingsDocument().asMap().get("app_lock") : null;
        if (lock == null && event != null && event.isInitialLoadCompleted()) {
            // An installed event synced again gets its settings document after the sync asks
            // for its app lock: they are read from its device database, once an activation.
            if (storedSettingsFor != event) {
                storedSettingsFor = event;
                try {
                    storedLock = event.getOrOpenDeviceDatabase().get(SettingsDocument.class, "settings").asMap().get("app_lock");
                } catch (RuntimeException | IOException e) {
                    storedLock = null;
                    Timber.w(e, "No settings for the app lock");
                }
            }
            lock = storedLock;
        }
        return new LockProperties(lock instanceof Map ? (Map<String, Object>) lock : null);
    }

    public boolean isLockEnabled() {
        return !disabled && getSettings().isLockEnabled();
    }

    /** Whether the active event's app lock was set or unlocked since it became active: it is asked once. */
    public boolean isUnlocked() {
        return unlockedFor != null && unlockedFor == PrireRoApplication.getInstance().getActiveEvent();
    }

    public boolean isLockSet() {
        return prefs().getString(CODE, null) != null;
    }

    public void storeCode(String hashedCode) {
        prefs().edit().putString(CODE, hashedCode).apply();
    }

    /** Whether the typed code is the one set. */
    public boolean isCode(String code) {
        return SetLockFragment.hash(code).equals(prefs().getString(CODE, null));
    }

    /** The attempts left to type the code: the settings' max_failed_attempts until a wrong code. */
    public int getNumOfLeftAttempts() {
        int left = prefs().getInt(LEFT_ATTEMPTS, -1);
        return left == -1 ? getSettings().getMaxFailedAttempts() : left;
    }

    /** -1 starts the attempts again. */
    public void setNumOfLeftAttempts(int leftAttempts) {
        prefs().edit().putInt(LEFT_ATTEMPTS, leftAttempts).apply();
    }

    /** Shows the set-lock screen, or the one that asks for the code. */
    public void fetchLockCommand(@NonNull LockCommand lockCommand, @NonNull FragmentManager fragmentManager) {
        if (fragmentManager.findFragmentByTag("app_lock_fragment") == null) {
            (lockCommand == LockCommand.SHOW_SET_LOCK ? SetLockFragment.newAppLockInstance() : new ShowAppLockFragment())
                    .show(fragmentManager, "app_lock_fragment");
        }
    }

    /** Runs once, after the next set-lock or lock screen is dismissed. */
    public void registerSetLockDismissedListener(Runnable listener) {
        setLockDismissedListener = listener;
    }

    public void setLockDismissed() {
        unlockedFor = PrireRoApplication.getInstance().getActiveEvent();
        Runnable listener = setLockDismissedListener;
        setLockDismissedListener = null;
        if (listener != null) {
            listener.run();
        }
    }
}
