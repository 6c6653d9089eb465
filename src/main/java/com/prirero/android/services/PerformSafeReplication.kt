/*
 * Runs one replication pass for a supported stream, unscheduling its next run first and
 * rescheduling it after success; any Exception instead retries the stream through replicateAction
 * after a 2000 ms delay.
 */
package com.prirero.android.services

import com.prirero.android.models.ReplStreamType
import java.util.concurrent.TimeUnit

internal suspend fun ReplicationManager.performSafeReplicationBody(
    replStream: ReplStreamType?,
    docsToReplicate: Set<String?>?
) {
    // Null and UNKNOWN are logged and dropped, with no reschedule or retry.
    if (replStream == null || replStream == ReplStreamType.UNKNOWN) {
        // skip unsupported replication stream types
        logError("Unsupported ReplStreamType: $replStream, skipping...")

        return
    }

    try {
        unscheduleNextReplication(replStream)
        performReplication(replStream, docsToReplicate)
        scheduleNextReplication(replStream)
    } catch (e: Exception) {
        logWarning("Failed on Replication's stream type: $replStream , retrying replication in 2 seconds", e)
        replicateAction(docType = replStream, delay = TimeUnit.SECONDS.toMillis(2))
    }
}
