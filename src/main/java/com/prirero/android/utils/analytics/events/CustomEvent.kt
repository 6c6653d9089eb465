package com.prirero.android.utils.analytics.events

import org.json.JSONObject

/**
 * An event an app script tracks, with its own name and properties.
 */
class CustomEvent(message: String, arguments: JSONObject) : AnalyticEvent(message) {
    override val properties = arguments.keys().asSequence().associateWith { arguments.opt(it) }
}
