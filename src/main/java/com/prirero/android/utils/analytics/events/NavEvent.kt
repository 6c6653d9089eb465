package com.prirero.android.utils.analytics.events

import android.os.SystemClock
import com.prirero.android.fragments.NavFragment
import com.prirero.android.models.DataSource

/**
 * A screen seen: its kind, its name and how long its data source took to load.
 */
class NavEvent(private val fragment: NavFragment<*, *>) : AnalyticEvent("nav") {

    private var dsLoadStart: Long? = null
    private var dsLoadDuration: Long? = null

    /** The data source the screen loads, named in the event by its view (or document). */
    var ds: DataSource? = null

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
            "ds" to (ds?.get("view") ?: ds?.get("doc_id")),
            "ds_load_duration" to dsLoadDuration
        )
}
