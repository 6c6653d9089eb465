package com.prirero.android.lock.event.managers;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.prirero.android.intents.ResetEventLockIntent;
import com.prirero.android.lock.data.LockCommand;

/**
 * The event lock: shows the set or ask screens, tells whether a lock is on, set or visible, and
 * takes a reset link.
 */
public interface EventLock {
    void fetchLockCommand(@NonNull LockCommand lockCommand, @NonNull FragmentManager fragmentManager);

    boolean isLockVisible(@NonNull FragmentManager fragmentManager);

    boolean isLockSet();

    boolean isLockEnabled();

    void resetLockCode(@NonNull ResetEventLockIntent resetEventLockIntent, @NonNull FragmentManager fragmentManager);
}
