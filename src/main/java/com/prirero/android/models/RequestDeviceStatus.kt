package com.prirero.android.models

/**
 * Reports current device status to the server
 * Blocking call, must be executed on background thread
 */
internal suspend fun requestDeviceStatus(prireRoEvent: PrireRoEvent) {
    // Any failure is logged and swallowed, so the caller never sees an exception and the report is
    // best effort.
    try {
        val deviceStatusEndpoint = DeviceStatus.getDeviceStatusEndpoint(prireRoEvent)
        val authHeaders = DeviceStatus.getServerAuthHeaders(prireRoEvent)
        val deviceStatusRemoteUrlLoader = DeviceStatus.createRemoteUrlLoader(deviceStatusEndpoint, authHeaders)
        val response = deviceStatusRemoteUrlLoader.post(DeviceStatus.deviceStatusParams)
        // The response body is not used and is closed right away.
        response.close()
    } catch (e: Exception) {
        DeviceStatus.logWarning(e)
    }
}
