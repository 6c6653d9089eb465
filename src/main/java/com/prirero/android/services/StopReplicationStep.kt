/*
 * Stops replication by handing off entirely to ReplicationManager's combined stop-and-cancel call.
 */
package com.prirero.android.services

internal suspend fun stopReplicationStep() {
    ReplicationManager.stopReplicatorsAndCancelReplicationJobs()
}
