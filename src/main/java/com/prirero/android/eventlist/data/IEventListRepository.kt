package com.prirero.android.eventlist.data

import androidx.lifecycle.LiveData

/** Where the event list's rows come from: installed events, invitations, and load errors. */
interface IEventListRepository {
    fun fetchEventsDataError(): LiveData<EventListRepositoryError>
    fun fetchInstalledEventsData(): LiveData<EventsData>
    fun fetchInvitationEventsData(): LiveData<EventsData>
}
