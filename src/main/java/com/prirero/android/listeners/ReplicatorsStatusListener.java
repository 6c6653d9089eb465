package com.prirero.android.listeners;

import com.couchbase.lite.replicator.Replication;
import com.prirero.android.models.ReplStreamType;
import com.prirero.android.services.ReplicationManager;

/**
 * Use this listener to get notified in the UI about
 * all replications status
 */
public class ReplicatorsStatusListener {

    /**
     * Triggered when one of persistent replications
     * changes its status.
     */
    public void onSingleReplicationStatusChanged(ReplStreamType replicatorType, Replication replication) {}

    /**
     * Called when the sync status of an event changes.
     */
    public void onEventSyncStatusChanged(final ReplicationManager.EventSyncStatus eventSyncStatus){}

    /**
     * Called when all of persistent replications
     * have finished their work.
     */
    public void onAllReplicationsFinished() {}

    /**
     * Called when one of the persistent replications
     * throws an error.
     */
    public void onPersistentReplicationError(Throwable error, ReplStreamType replicatorType) {}

    /**
     * Called to report on sync progress
     *
     * @param progress - Progress complete
     * @param total    - Total progress count
     */
    public void onProgressChanged(int progress, int total) {
    }
}
