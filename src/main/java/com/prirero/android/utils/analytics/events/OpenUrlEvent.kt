/*
 * An "open_url" event carrying the opened url, possibly null.
 */
package com.prirero.android.utils.analytics.events

class OpenUrlEvent(url: String?) : AnalyticEvent("open_url") {
    override val properties = mapOf("url" to url)
}
