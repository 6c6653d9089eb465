/*
 * Builds a translation tree from a bundled raw JSON resource, then overlays branding translations
 * taken from the network or from a SharedPreferences cache, and publishes the result through
 * LiveData. start must run first: it sets the lateinit preferences and data source and loads the
 * global tree synchronously. It then launches a main-thread coroutine that uses the cache while a
 * stored deadline lies ahead and the network otherwise. The merged tree replaces the LiveData
 * value, and network results are saved along with a new deadline. mergeDict performs the recursive
 * overlay.
 */
package com.prirero.android.translations

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fasterxml.jackson.core.type.TypeReference
import com.prirero.android.R
import com.prirero.android.PrireRoApplication
import com.prirero.android.models.result.NetworkResult
import com.prirero.android.utils.ObjectMapperFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Translation Document.
 */
object TrDocument {

    private const val PREF_NAME = "tr.tree.pref.branding"
    private const val PREF_BRANDING_NAME = "tr.tree.branding"
    private const val PREF_BRANDING_REFRESH_NAME = "tr.tree.branding.refresh"

    private lateinit var dataSource: TrNetworkDataSource
    private lateinit var sharedPreferences: SharedPreferences

    private val trTreeMutable = MutableLiveData<Map<String, Any>>()
    private val job = Job()
    private val scope = CoroutineScope(Dispatchers.Main + job)

    /**
     * Falls back to an empty map while the LiveData holds no value, for instance before start has
     * run.
     */
    val trTree: Map<String, Any> get() = trTreeMutable.value ?: emptyMap()
    /**
     * This is 604,800,000 ms, which fits in an Int; it widens to Long when added to
     * currentTimeMillis.
     */
    private const val REFRESH_THRESHOLD_TIME_MILLIS = 7 * 24 * 60 * 60 * 1000 // Seven days

    fun getTrTreeLiveData(): LiveData<Map<String, Any>> = trTreeMutable

    /**
     * Both lateinit fields are assigned here before fetchBrandingTr uses them, so no other method
     * in this object may run before start.
     */
    fun start(app: PrireRoApplication) {
        sharedPreferences = app.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        dataSource = TrNetworkDataSource(app.appBranding)
        readGlobalTr(app.resources)
        fetchBrandingTr()
    }

    private fun fetchBrandingTr() {
        scope.launch {
            // With no stored deadline the default 0 makes this false, so the first run always
            // fetches from the network.
            val fromCache = System.currentTimeMillis() < sharedPreferences.getLong(PREF_BRANDING_REFRESH_NAME, 0)
            val branding = if (fromCache) {
                readBranding()
            } else {
                when (val networkResult = dataSource.fetchBranding()) {
                    is NetworkResult.Success<Map<String, Any>> -> networkResult.data
                    is NetworkResult.Error -> {
                        Timber.e(networkResult.exception)
                        null
                    }
                    else -> null
                }
            }
            // trTree still holds the global tree set synchronously in start, so branding values
            // override global ones key by key. A failed fetch falls back on the cached copy.
            trTreeMutable.value = mergeGlobalAndBranding(trTree, branding ?: readBranding())
            // Rewrites the cached copy and moves the next refresh to now plus seven days. This
            // happens only for branding fetched from the network; otherwise the cached
            // copy stays, with its deadline.
            if (branding != null && !fromCache) persistBranding(branding)
        }
    }

    private fun readGlobalTr(resources: Resources) {
        // Uses setValue directly, so start has to be called on the main thread.
        trTreeMutable.value = readRawTrTree(resources)
    }

    @Suppress("UNCHECKED_CAST")
    private fun readRawTrTree(resources: Resources): Map<String, Any> {
        // Any failure to open or parse the resource is logged and yields an empty global tree
        // instead of throwing.
        return try {
            return resources.openRawResource(R.raw.i18n)
                    .let { inputStream ->
                        ObjectMapperFactory.getObjectMapper().readValue(inputStream, object : TypeReference<Map<String, Any>>() {}) as Map<String, Any>
                    }
        } catch (e: Throwable) {
            Timber.e(e)
            emptyMap()
        }
    }

    private suspend fun mergeGlobalAndBranding(globalTrTree: Map<String, Any>, brandTrTree: Map<String, Any>): Map<String, Any> = withContext(Dispatchers.IO) {
        try {
            // For example, global {a:{x:1,y:2}} merged with branding {a:{y:3},b:4} gives
            // {a:{x:1,y:3},b:4}.
            globalTrTree.mergeDict(brandTrTree)
        } catch (e: Throwable) {
            Timber.e(e)
            // If the merge throws, branding is dropped and the global tree is kept unchanged.
            globalTrTree
        }
    }

    private suspend fun persistBranding(data: Map<String, Any?>) = withContext(Dispatchers.IO) {
        try {
            val mapJsonString = ObjectMapperFactory.getObjectMapper().writeValueAsString(data)
            val editor = sharedPreferences.edit()
            editor.putString(PREF_BRANDING_NAME, mapJsonString)
            editor.putLong(PREF_BRANDING_REFRESH_NAME, System.currentTimeMillis() + REFRESH_THRESHOLD_TIME_MILLIS)
            editor.apply()
        } catch (e: Throwable) {
            Timber.e(e)
        }
    }

    private suspend fun readBranding(): Map<String, Any> = withContext(Dispatchers.IO) {
        try {
            // Whatever fails to parse is logged and becomes an empty map, which leaves the global
            // tree unchanged when merged.
            val brandingRaw = sharedPreferences.getString(PREF_BRANDING_NAME, "") ?: ""
            ObjectMapperFactory.getObjectMapper().readValue(brandingRaw, object : TypeReference<Map<String, Any>>() {}) as Map<String, Any>
        } catch (e: Throwable) {
            Timber.e(e)
            emptyMap()
        }
    }
}

/**
 * Deep-merges [second] into a copy of this map: nested maps present on both sides are merged
 * recursively, any other value from [second] replaces the existing one.
 */
@Suppress("UNCHECKED_CAST")
fun Map<String, Any>.mergeDict(second: Map<String, Any>): Map<String, Any> {
    // This is a shallow copy, so the receiver is never modified, but nested maps that are not
    // merged stay shared with it.
    val result = this.toMutableMap()
    for ((key, value) in second) {
        val existing = result[key]
        // Only a map on both sides recurses; if either side is not a map, the value from second
        // replaces the existing one outright.
        if (existing is Map<*, *> && value is Map<*, *>) {
            result[key] = (existing as Map<String, Any>).mergeDict(value as Map<String, Any>)
        } else {
            result[key] = value
        }
    }
    return result
}
