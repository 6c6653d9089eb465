package com.prirero.android.services

import com.couchbase.lite.replicator.Replication
import com.prirero.android.models.ReplStreamType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A ChangeListener which gets notified whenever a change occurs with
 * Replication status.
 */
internal class ReplicatorsStatusChangeListener(private val status: ReplicationManager.ReplicatorsStatus) : Replication.ChangeListener {

    /**
     * Runs on the replicator's callback; the stream type is resolved here, but the listener work
     * (which reads the local database) is moved onto the manager's scope, off the main thread.
     */
    override fun changed(event: Replication.ChangeEvent) {
        val replication = event.source
        // The replicator's stream is the map entry that holds it; its replication id names a stream
        // only when the replicator took the stream id as its own.
        val replStreamType = ReplicationManager.replicators.entries.firstOrNull { it.value === replication }?.key
            ?: ReplStreamType.from(replication.replicationID)
        ReplicationManager.scope.launch(Dispatchers.IO) {
            status.notifyReplicationRelatedListeners(replStreamType, replication)
            // Listeners are notified first, then error tracking runs, sequentially within one
            // coroutine.
            status.trackPersistentReplicationError(replStreamType, replication)
        }
    }

}
