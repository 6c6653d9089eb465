/*
 * Loads replication settings with flushing turned off, then flushes replications once.
 */
package com.prirero.android.services

internal suspend fun startReplicatorsStep() {
    ReplicationManager.loadReplicationSettings(flushOnChange = false)
    ReplicationManager.flushReplications()
}
