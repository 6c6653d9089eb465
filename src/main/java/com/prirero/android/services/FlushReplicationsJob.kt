/*
 * Passes the ids on to the filtered per-stream flush action.
 */
package com.prirero.android.services

internal suspend fun ReplicationManager.flushReplications(ids: List<String>) {
    ReplicationManager.flushReplicationAction(ids)
}
