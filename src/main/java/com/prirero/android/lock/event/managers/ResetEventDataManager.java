package com.prirero.android.lock.event.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.prirero.android.PrireRoApplication;
import com.prirero.android.lock.data.ResetCodeInfo;
import com.prirero.android.utils.ObjectMapperFactory;

import java.io.IOException;

import timber.log.Timber;

/**
 * Keeps, on the device, the pending reset of an event lock code and the number of attempts left
 * to type the code.
 */
public class ResetEventDataManager {
    private static final String PREFS = "event_lock_reset";
    private static final String RESET_INFO = "reset_info";
    private static final String LEFT_ATTEMPTS = "left_attempts";

    private static ResetEventDataManager instance;

    public static synchronized ResetEventDataManager getInstance() {
        if (instance == null) {
            instance = new ResetEventDataManager();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return PrireRoApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isEmpty() {
        return get() == null;
    }

    /** The pending reset, or null when there is none (or it can't be read). */
    public ResetCodeInfo get() {
        String json = prefs().getString(RESET_INFO, null);
        if (json == null) {
            return null;
        }
        try {
            return ObjectMapperFactory.getObjectMapper().readValue(json, ResetCodeInfo.class);
        } catch (IOException e) {
            Timber.e(e, "Unreadable lock reset data");
            return null;
        }
    }

    /** Keeps the reset whose link was asked for, in place of an earlier one. */
    public void set(ResetCodeInfo resetCodeInfo) {
        try {
            prefs().edit().putString(RESET_INFO, ObjectMapperFactory.getObjectMapper().writeValueAsString(resetCodeInfo)).apply();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Drops the pending reset and the attempts count. */
    public void clear() {
        prefs().edit().remove(RESET_INFO).remove(LEFT_ATTEMPTS).apply();
    }

    /** The attempts left, or -1 before a wrong code was typed. */
    public int getNumOfLeftAttempts() {
        return prefs().getInt(LEFT_ATTEMPTS, -1);
    }

    public void setNumOfLeftAttempts(int leftAttempts) {
        prefs().edit().putInt(LEFT_ATTEMPTS, leftAttempts).apply();
    }
}
