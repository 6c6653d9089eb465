/*
 * Once a stream's source is loaded, replicates the given documents through performSafeReplication.
 */
package com.prirero.android.services

import com.prirero.android.models.ReplStreamType

internal suspend fun ReplicationManager.onSourceLoaded(replStream: ReplStreamType, docsToReplicate: Set<String?>?) {
    performSafeReplication(replStream, docsToReplicate)
}
