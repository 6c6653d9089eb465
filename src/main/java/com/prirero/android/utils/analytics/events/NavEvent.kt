package com.prirero.android.utils.analytics.events

import android.os.SystemClock
import com.prirero.android.fragments.NavFragment

/**
 * A screen seen: its kind, its name and how long its data source took to load.
 */
class NavEvent(private val fragment: NavFragment<*, *>) : AnalyticEvent("nav") {

    private var dsLoadStart: Long? = null
    private var dsLoadDuration: Long? = null

    fun onDsLoadStart() {
        dsLoadStart = SystemClock.elapsedRealtime()
    }

    fun onDsLoadCompleted() {
        dsLoadStart?.let { dsLoadDuration = SystemClock.elapsedRealtime() - it }
    }

    override val properties: Map<String, Any?>
        get() = mapOf(
            "nav_type" to fragment.navDoc?.navTypeName,
            "screen" to fragment.navDoc?.breadcrumbName,
            "ds_load_duration" to dsLoadDuration
        )
}
