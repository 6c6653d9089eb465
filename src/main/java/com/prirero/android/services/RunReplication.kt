/*
 * Dispatches a stream's run: ON_DEMAND proceeds only when an active event exists and its initial
 * load has completed, otherwise returning silently, and every other stream goes through
 * performSafeReplication.
 */
package com.prirero.android.services

import com.prirero.android.PrireRoApplication
import com.prirero.android.models.ReplStreamType

internal suspend fun ReplicationManager.runReplicationBody(replStream: ReplStreamType) {
    val app = PrireRoApplication.getInstance()

    when (replStream) {
        ReplStreamType.ON_DEMAND -> {
            val event = app.activeEvent ?: return

            if (!event.isInitialLoadCompleted) {
                return
            }
            performOnDemandReplication(replStream)
        }
        else -> {
            performSafeReplication(replStream)
        }
    }
}
