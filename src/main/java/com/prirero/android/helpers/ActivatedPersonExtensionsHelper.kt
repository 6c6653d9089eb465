package com.prirero.android.helpers

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.prirero.android.PrireRoApplication
import com.prirero.android.appreload.AppReloadFilter
import com.prirero.android.appreload.receivers.SimpleAppReloadReceiver
import com.prirero.android.appscripts.core.context.AsActPax
import com.prirero.android.models.DataSource
import com.prirero.android.models.ds.SourceLoader
import com.prirero.android.models.ds.SourceConsumer

/**
 * The "activatedperson_extensions" values: each is loaded from its data source into the activated
 * person that app scripts see (AsActPax), and loaded again when its reload triggers fire.
 */
object ActivatedPersonExtensionsHelper {

    private val receivers = mutableListOf<SimpleAppReloadReceiver>()

    fun updateActivatedPersonExtensionsAndRegisterListeners(dsValues: Map<String, DataSource>) {
        val manager = LocalBroadcastManager.getInstance(PrireRoApplication.getInstance())
        synchronized(receivers) {
            receivers.forEach { manager.unregisterReceiver(it) }
            receivers.clear()
            dsValues.forEach { (name, ds) ->
                load(name, ds)
                val receiver = object : SimpleAppReloadReceiver() {
                    override fun onReloadTriggered() = load(name, ds)
                }
                receivers.add(receiver)
                manager.registerReceiver(receiver, AppReloadFilter(ds.reloadTriggers))
            }
        }
    }

    /** A single row is the value itself; several rows give the list. */
    private fun load(name: String, ds: DataSource) {
        SourceLoader.forDataSource(ds, name).loadSource(SourceConsumer { rows ->
            AsActPax.addProperty(name, if (rows.size == 1) rows[0] else rows)
        })
    }
}
