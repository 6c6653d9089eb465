/*
 * Runs replication for each stream chosen for the given ids, skipping any stream that belongs to
 * the sync mode not enabled.
 */
package com.prirero.android.services

import com.prirero.android.models.ReplStreamType

internal suspend fun ReplicationManager.flushReplicationAction(replIds: List<String>?) {
    // Nothing is flushed before the settings are loaded.
    if (!replicationSettingsReady()) return

    getStreamTypesToFlush(replIds).forEach {
        if (replicationSettings.isRcouchSyncEnabled && (it == ReplStreamType.GLOBAL || it == ReplStreamType.PERSONAL)) {
            return@forEach
        }
        if (!replicationSettings.isRcouchSyncEnabled && it == ReplStreamType.SYNCSTREAM) {
            return@forEach
        }
        runReplication(it)
    }
}
