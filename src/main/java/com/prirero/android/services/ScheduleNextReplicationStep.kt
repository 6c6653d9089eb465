/*
 * Fetches the next replication delay and passes it with the stream type to replicateAction;
 * exceptions from either call never reach the caller.
 */
package com.prirero.android.services

import com.prirero.android.models.ReplStreamType
import timber.log.Timber
import java.util.concurrent.CancellationException

internal suspend fun scheduleNextReplicationStep(type: ReplStreamType) {
    try {
        // The delay is read again on every call, not cached.
        val duration = ReplicationManager.getNextReplicationDelay()
        ReplicationManager.replicateAction(type, duration)
    } catch (c: Exception) {
        // Cancellation is swallowed without logging; other failures are logged
        if (c !is CancellationException) {
            Timber.e(c)
        }
    }
}
