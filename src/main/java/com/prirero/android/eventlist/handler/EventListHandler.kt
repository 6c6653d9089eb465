package com.prirero.android.eventlist.handler

import com.prirero.android.eventlist.data.EventsData
import com.prirero.android.models.PrireRoEvent

/**
 * The event list's changes to what is installed: removing an event or an account, and purging the
 * installed invitation events that their account no longer lists.
 */
interface EventListHandler {
    interface EventListHandlerListener {
        fun onEventPurged(eventPurged: PrireRoEvent)
    }

    fun removePrireRoEvent(listener: EventListHandlerListener?, event: PrireRoEvent)

    fun purgeInstalledInvitationEvents(listener: EventListHandlerListener?, eventsData: EventsData?)

    fun removeAccount(accountId: String)

    fun removeAccountAsync(accountId: String)
}
