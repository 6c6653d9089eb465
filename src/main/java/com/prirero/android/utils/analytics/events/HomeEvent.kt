/*
 * A "home" event; it keeps the base class's empty properties.
 */
package com.prirero.android.utils.analytics.events

class HomeEvent : AnalyticEvent("home")
