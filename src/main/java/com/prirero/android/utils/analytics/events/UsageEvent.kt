/*
 * A "usage" event with no properties of its own.
 */
package com.prirero.android.utils.analytics.events

class UsageEvent : AnalyticEvent("usage")
