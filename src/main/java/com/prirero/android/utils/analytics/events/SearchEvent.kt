/*
 * A "search" event recording whether the search was submitted.
 */
package com.prirero.android.utils.analytics.events

class SearchEvent(submitted: Boolean) : AnalyticEvent("search") {
    override val properties = mapOf("submitted" to submitted)
}
