package com.prirero.android.services

import com.couchbase.lite.replicator.Replication
import com.prirero.android.models.ReplStreamType
import kotlinx.coroutines.launch

/**
 * A ChangeListener which gets notified whenever a change occurs with
 * Replication status.
 */
internal class ReplicatorsStatusChangeListener(private val status: ReplicationManager.ReplicatorsStatus) : Replication.ChangeListener {

    /**
     * Runs on the replicator's callback; the stream type is resolved here, but the listener work
     * is moved onto the manager's scope.
     */
    override fun changed(event: Replication.ChangeEvent) {
        val replication = event.source
        val replStreamType = ReplStreamType.from(replication.replicationID)
        ReplicationManager.scope.launch {
            status.notifyReplicationRelatedListeners(replStreamType, replication)
            // Listeners are notified first, then error tracking runs, sequentially within one
            // coroutine.
            status.trackPersistentReplicationError(replStreamType, replication)
        }
    }

}
