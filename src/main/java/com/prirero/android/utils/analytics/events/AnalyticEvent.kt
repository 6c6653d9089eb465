package com.prirero.android.utils.analytics.events

/**
 * Something the user did, as the analytics services record it: a name and its properties.
 */
abstract class AnalyticEvent(val name: String) {

    open val properties: Map<String, Any?> get() = emptyMap()

    override fun toString(): String = "$name $properties"
}
