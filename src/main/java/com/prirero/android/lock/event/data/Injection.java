package com.prirero.android.lock.event.data;

/**
 * Gives the lock's one settings repository.
 */
public class Injection {
    private static final LockDataRepository LOCK_DATA_REPOSITORY = new LockDataRepository();

    public static LockDataRepository provideLockDataRepository() {
        return LOCK_DATA_REPOSITORY;
    }
}
