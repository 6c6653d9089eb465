/*
 * An "activation" event with eid, pid and branding properties; null values are kept.
 */
package com.prirero.android.utils.analytics.events

class ActivationEvent(eventId: String?, personId: String?, brand: String?) : AnalyticEvent("activation") {
    override val properties = mapOf("eid" to eventId, "pid" to personId, "branding" to brand)
}
