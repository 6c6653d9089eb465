package com.prirero.android.lock.app.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.prirero.android.PrireRoApplication;
import com.prirero.android.lock.data.LockCommand;
import com.prirero.android.lock.data.LockProperties;
import com.prirero.android.lock.event.set.SetLockFragment;
import com.prirero.android.models.PrireRoEvent;

import java.util.Map;

/**
 * The app lock: the "app_lock" entry of the active event's settings turns it on, unless the
 * diagnostics switch "disableAppLock" was set when the app started. Its code (hashed) stays on the
 * device.
 */
public class AppLockManager {
    private static final String PREFS = "app_lock";
    private static final String CODE = "code";
    private static AppLockManager instance;

    private final boolean disabled;
    private Runnable setLockDismissedListener;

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
        Object lock = event != null && event.getSettingsDocument() != null
                ? event.getSettingsDocument().asMap().get("app_lock") : null;
        return new LockProperties(lock instanceof Map ? (Map<String, Object>) lock : null);
    }

    public boolean isLockEnabled() {
        return !disabled && getSettings().isLockEnabled();
    }

    public boolean isLockSet() {
        return prefs().getString(CODE, null) != null;
    }

    public void storeCode(String hashedCode) {
        prefs().edit().putString(CODE, hashedCode).apply();
    }

    /** Shows the set-lock screen; the app lock is asked for by nothing else here. */
    public void fetchLockCommand(@NonNull LockCommand lockCommand, @NonNull FragmentManager fragmentManager) {
        if (lockCommand == LockCommand.SHOW_SET_LOCK && fragmentManager.findFragmentByTag("app_lock_fragment") == null) {
            SetLockFragment.newAppLockInstance().show(fragmentManager, "app_lock_fragment");
        }
    }

    /** Runs once, after the next set-lock screen is dismissed. */
    public void registerSetLockDismissedListener(Runnable listener) {
        setLockDismissedListener = listener;
    }

    public void setLockDismissed() {
        Runnable listener = setLockDismissedListener;
        setLockDismissedListener = null;
        if (listener != null) {
            listener.run();
        }
    }
}
