/*
 * A "process_activation" event carrying an ActivationStats' step durations, total duration,
 * network type and whether the app was backgrounded.
 */
package com.prirero.android.utils.analytics.events

import com.prirero.android.models.ActivationStats

/**
 * A finished activation, with how long each step took.
 */
class ProcessActivationEvent(stats: ActivationStats) : AnalyticEvent("process_activation") {
    /**
     * Read from stats when the event is constructed, so later changes to stats are not reflected.
     */
    override val properties = mapOf(
        "kickback_duration" to stats.kickbackDuration,
        "replication_duration" to stats.replicationDuration,
        "view_calculation_duration" to stats.viewCalculationDuration,
        "total_duration" to stats.totalDuration,
        "network_type" to stats.networkType,
        "app_was_backgrounded" to stats.appWasBackgrounded
    )
}
