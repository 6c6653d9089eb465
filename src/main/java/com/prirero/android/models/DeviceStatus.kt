package com.prirero.android.models

import com.prirero.android.PrireRoApplication
import com.prirero.android.api.RemoteUrlLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Reports this device (the app manifest: version, device, locale, ip address...) to the active
 * event's node.
 */
object DeviceStatus {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    val deviceStatusParams: Map<String, Any>
        get() = mapOf("app_manifest" to PrireRoApplication.getInstance().appManifest)

    fun getDeviceStatusEndpoint(event: PrireRoEvent): String =
        event.nodeUrl.trimEnd('/') + "/api/v1/device-status"

    fun getServerAuthHeaders(event: PrireRoEvent): Map<String, String> = event.serverAuthHeaders

    fun createRemoteUrlLoader(url: String, headers: Map<String, String>) = RemoteUrlLoader(url, headers)

    fun logWarning(e: Exception) {
        Timber.w(e, "Unable to report the device status")
    }

    /** Sends the device status of the active event in the background; nothing without one. */
    fun updateDeviceStatusDocument(app: PrireRoApplication) {
        val event = app.activeEvent ?: return
        scope.launch { requestDeviceStatus(event) }
    }
}
