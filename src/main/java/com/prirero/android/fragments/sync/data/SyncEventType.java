/*
 * Lists sync event kinds, each tied to a fixed integer code; from scans the constants in order and
 * returns the first with a matching code, or null for an unlisted code such as 2 or 20.
 */
package com.prirero.android.fragments.sync.data;

public enum SyncEventType {
    CHECK_ACTIVE_EVENT(1),
    SHOW_BLOCKERS(4),
    START_ACTIVATION(5),
    EVENT_LOADING(6),
    EVENT_LOADING_COMPLETE(7),
    SAVE_ACTIVATION_STATS(8),
    CLEAN_LOCKS(9),
    DOWNLOADING_PROGRESS(10),
    PROCESSING_PROGRESS(11),
    ERROR(12),
    UNKNOWN(21);

    public int value;

    SyncEventType(int i) {
        value = i;
    }

    public static SyncEventType from(int value) {
        for (SyncEventType syncEventType : values()) {
            if (syncEventType.value == value) {
                return syncEventType;
            }
        }
        return null;
    }
}
