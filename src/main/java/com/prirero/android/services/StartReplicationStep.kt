/*
 * Starts replication by handing off entirely to ReplicationManager.startReplicators.
 */
package com.prirero.android.services

internal suspend fun startReplicationStep() {
    ReplicationManager.startReplicators()
}
