/*
 * Describes one bottom navigation entry parsed from JSON and, when its badge JSON names a data
 * source, keeps that badge's count current. initBadge stores the listener, builds the data source
 * and its loader, loads the badge once and registers a local broadcast receiver for the source's
 * reload triggers. Each trigger reloads the badge and reports its count to the listener along with
 * this item's position. unregisterItemReload detaches that receiver.
 */
package com.prirero.android.bottombar.data

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.JsonNode
import com.prirero.android.PrireRoApplication
import com.prirero.android.appreload.AppReloadFilter
import com.prirero.android.appreload.receivers.SimpleAppReloadReceiver
import com.prirero.android.models.DataSource
import com.prirero.android.models.ds.SourceLoader
import com.prirero.android.models.ds.TypedSourceConsumer
import com.prirero.android.utils.ObjectMapperFactory
import com.prirero.android.utils.ReloadTriggers
import java.io.Serializable

data class BottomNavItem(
        @JsonProperty("_id") val id: String = "",
        @JsonProperty("title") val title: String = "",
        @JsonProperty("img") val imgUrl: String = "",
        @JsonProperty("badge") val badgeNode: JsonNode? = null,
        @JsonProperty("actions")
        val actions: List<Map<String, Any>> = ArrayList()
) : Serializable {

    companion object {
        private const val serialVersionUID = 8035436846343222708L
    }

    /**
     * Set together with ds only inside initBadge; until then both stay null and no receiver is
     * registered.
     */
    private var sourceLoader: SourceLoader? = null
    var ds: DataSource? = null
    private var listener: OnBottomNavigationItemReload? = null

    /**
     * Index handed back to the listener so it can tell which item's badge changed; stays 0 unless
     * the caller assigns it.
     */
    var position: Int = 0

    interface OnBottomNavigationItemReload {
        fun reloadBadge(position: Int, value: Int, displayEmptyBadge: Boolean)
    }

    /**
     * Ignores triggers until initBadge has stored both the listener and ds, then reloads the count
     * from the source.
     */
    private val badgesReceiver = object : SimpleAppReloadReceiver() {
        override fun onReloadTriggered() {
            listener?.let {
                ds?.let { updateBadgeFromDs() }
            }
        }

    }

    /**
     * Uses the application-wide local broadcast manager with a filter built from the given
     * triggers, so only matching reload broadcasts reach the receiver.
     */
    private fun registerItemReload(triggers: ReloadTriggers?) {
        (PrireRoApplication.getInstance())
                .run { LocalBroadcastManager.getInstance(this) }
                .registerReceiver(badgesReceiver, AppReloadFilter(triggers))
    }

    private fun updateBadgeFromDs() {
        sourceLoader!!.loadTypedSource(object : TypeReference<Badge>() {}, object : TypedSourceConsumer<Badge> {
            override fun onTypedSourceLoaded(badgeInfo: Badge?) {
                // Drops a null result, and also any result that arrives while no listener is set.
                badgeInfo?.takeIf { listener != null }?.let {
                    listener!!.reloadBadge(position, it.badge, it.displayEmptyBadge)
                }
            }
        })
    }

    fun initBadge(listener: OnBottomNavigationItemReload) {
        // Items whose badge JSON lacks a ds field keep no listener and register no receiver, so
        // their badge is never loaded.
        badgeNode?.takeIf { it["ds"] != null }?.apply {
            this@BottomNavItem.listener = listener
            ds = ObjectMapperFactory.getObjectMapper().convertValue<DataSource>(path("ds"), DataSource::class.java)
            sourceLoader = SourceLoader.forDataSource(ds, id)
            updateBadgeFromDs()
            // Registered after the first load, so each later matching broadcast refreshes the
            // count again.
            registerItemReload(ds?.reloadTriggers)
        }
    }

    /**
     * Detaches the same receiver instance that initBadge registered.
     */
    fun unregisterItemReload() {
        LocalBroadcastManager.getInstance(PrireRoApplication.getInstance()).unregisterReceiver(badgesReceiver)
    }

}
