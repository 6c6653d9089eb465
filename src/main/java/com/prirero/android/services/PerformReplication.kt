/*
 * Keeps the stream's existing replicator unless isRestartRequired, in which case it is stopped; a
 * missing or stopped one is replaced by a new one, built with the document set only for ON_DEMAND,
 * then registered via addReplicator.
 */
package com.prirero.android.services

import com.prirero.android.models.ReplStreamType

internal suspend fun ReplicationManager.performReplicationBody(
    replicationStreamType: ReplStreamType,
    docsToReplicate: Set<String?>?
) {
    val replication = replicatorsMap[replicationStreamType]

    // False when no replicator exists yet.
    val shouldRestart = replication?.let {
        val restart = isRestartRequired(it)
        if (restart) it.stop()

        restart
    } ?: false

    if (replication == null || shouldRestart) {
        val newReplication = if (replicationStreamType == ReplStreamType.ON_DEMAND) {
            startOnDemandReplication(replicationStreamType, docsToReplicate)
        } else {
            startReplication(replicationStreamType)
        }

        addReplicator(replicationStreamType, newReplication)
    }
}
