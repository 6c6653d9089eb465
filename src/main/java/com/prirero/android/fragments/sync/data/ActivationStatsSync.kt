/*
 * Event holding three nullable durations under SAVE_ACTIVATION_STATS; as a flood action,
 * getContentIfNotHandled returns it on every call.
 */
package com.prirero.android.fragments.sync.data

data class ActivationStatsSync(
    val kickbackDuration: Int?,
    val replicationDuration: Int?,
    val viewCalculationDuration: Int?
) : SyncEvent(isFloodAction = true) {
    override val type: SyncEventType = SyncEventType.SAVE_ACTIVATION_STATS
}
