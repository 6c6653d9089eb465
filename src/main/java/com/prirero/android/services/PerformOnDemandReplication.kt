/*
 * Gates on-demand replication on the active event's config and its enable flag, then loads the
 * source: string "key" values become the document set passed to onSourceLoaded, and a load failure
 * is logged and the next run scheduled.
 */
package com.prirero.android.services

import com.prirero.android.PrireRoApplication
import com.prirero.android.models.ReplStreamType
import com.prirero.android.models.ds.SourceConsumer
import kotlinx.coroutines.launch
import timber.log.Timber

internal suspend fun ReplicationManager.performOnDemandReplicationBody(
    replStream: ReplStreamType
) {
    val app = PrireRoApplication.getInstance()
    val event = app.activeEvent
    val config = event.configDoc ?: return
    if (!config.isOnDemandReplicationEnabled) {
        return
    }

    config.onDemandReplicationSourceLoader.loadSource(object : SourceConsumer {
        override fun onSourceLoaded(sourceItems: List<Map<String, Any>>) {
            // Items without a String "key" are skipped, and duplicate keys collapse into one.
            val docsToReplicate = sourceItems.mapNotNull {
                it["key"] as? String
            }.toSet()

            // The callback is not a suspend function, so the handoff is launched on the manager's
            // scope.
            scope.launch {
                onSourceLoaded(replStream, docsToReplicate)
            }
        }

        override fun onError(cause: Throwable?) {
            Timber.e(cause)

            scheduleNextReplication(replStream)
        }
    })
}
