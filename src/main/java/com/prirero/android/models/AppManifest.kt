/*
 * Gathers details about the running app and device into one map, filled when an AppManifest is
 * built from the given application and several helper objects.
 */
package com.prirero.android.models

import android.os.Build
import com.prirero.android.PrireRoApplication
import com.prirero.android.helpers.AppHelper
import com.prirero.android.helpers.DeviceHelper
import com.prirero.android.helpers.NetworkHelper
import com.prirero.android.utils.AndroidUDID

/**
 * class representing the app manifest
 * Contains information about the version of the app and the device this app is running on
 */
data class AppManifest(val prireRoApplication: PrireRoApplication) {

    /**
     * Each value is read once, at construction, so later changes to locale, IP address or branding
     * show up only if the map is replaced. Platform and device_type are fixed strings, and the map
     * is mutable.
     */
    var manifestMap: HashMap<String, Any> = hashMapOf(
        "platform" to "android",
        "version" to AppHelper.appVersion,
        "bundle_id" to prireRoApplication.packageName,
        "system_lang" to DeviceHelper.getSystemIso639Language(),
        "system_locale" to DeviceHelper.getSystemDefaultLocaleString(),
        "device" to DeviceHelper.getDeviceLongName(),
        "branding" to prireRoApplication.appBranding,
        "scheme" to prireRoApplication.appSchemeId,
        "device_type" to "POD",
        "device_id" to AndroidUDID.getUdid(),
        "device_serial" to Build.SERIAL,
        "os_version" to DeviceHelper.getOsVersion(),
        "ip_address" to NetworkHelper.getIpAddress()
    )
}
