/*
 * Pairs an action kind with an optional argument of any type.
 */
package com.prirero.android.eventlist.data

data class EventListAction(
        val type: EventListActionType,
        val arg: Any?)
