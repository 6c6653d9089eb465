/*
 * Runs replication for the given stream, first suspending for the delay in milliseconds when one
 * is given; a null delay runs it immediately.
 */
package com.prirero.android.services

import com.prirero.android.models.ReplStreamType
import kotlinx.coroutines.delay

internal suspend fun ReplicationManager.replicateActionBody(delay: Long?, docType: ReplStreamType) {
    when {
        delay != null -> {
            delay(delay)
            runReplication(docType)
        }

        else -> {
            runReplication(docType)
        }
    }
}
