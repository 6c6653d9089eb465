/*
 * A "process_activation_canceled" event with no properties of its own.
 */
package com.prirero.android.utils.analytics.events

class ProcessActivationCanceledEvent : AnalyticEvent("process_activation_canceled")
