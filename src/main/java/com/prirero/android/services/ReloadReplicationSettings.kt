/*
 * Reloads the manager's replication settings through loadReplicationSettings and does nothing
 * else.
 */
package com.prirero.android.services

internal suspend fun ReplicationManager.reloadReplicationSettingsBody() {
    loadReplicationSettings()
}
