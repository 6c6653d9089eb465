/*
 * Splits the event list into a View that only takes UI commands (progress, watermark, current
 * event, rows, error dialog, navigation) and a Presenter that holds the data. The Presenter hands
 * out four streams: actions, errors, installed events and invitations. Each of the last three has
 * a matching method that takes one value of the same type. Clicks and the view's visibility come
 * back in as plain calls.
 */
package com.prirero.android.eventlist

import android.os.Bundle
import androidx.lifecycle.LiveData
import com.prirero.android.eventlist.data.EventListAction
import com.prirero.android.eventlist.data.EventListRepositoryError
import com.prirero.android.eventlist.data.EventRowInfo
import com.prirero.android.eventlist.data.EventsData
import com.prirero.android.eventlist.data.TPLError
import com.prirero.android.models.MeDoc
import com.prirero.android.models.PrireRoEvent

/**
 * The event list screen (View) and its presenter: the presenter loads the installed events and the
 * accounts' invitations and tells the view what to do through EventListActions.
 */
interface EventListContract {
    interface View {
        fun clearToolbarNavigationIcon()
        fun hideCurrentEvent()
        fun hideRefreshingProgress()
        fun hideWatermark()
        fun installInvitationOrShowLegalRequirements(shortCode: String)
        fun popFragmentEventually()
        fun refreshEventList(data: EventsData)
        fun removeEventRow(event: PrireRoEvent)
        fun showCurrentEvent()
        fun showErrorDialog(error: TPLError)
        fun showRefreshingProgress()
        fun showWatermark()
        fun switchEvent(event: PrireRoEvent)
        fun updateLayout(noInstalledEventsViewModelsYet: Boolean)
    }

    interface Presenter {
        /**
         * Being a SingleLiveEvent, an action set once reaches only the first observer to see it,
         * so a second observer of the same stream misses it.
         */
        fun getEventListAction(): SingleLiveEvent<EventListAction>
        fun getEventsDataError(): LiveData<EventListRepositoryError>
        fun getInstalledEvents(): LiveData<EventsData>
        fun getInvitationsEvents(): LiveData<EventsData>
        fun eventItemClicked(eventRowInfo: EventRowInfo)
        fun eventsDataErrorReceived(eventsDataError: EventListRepositoryError)
        fun installedEventsDataReceived(eventsData: EventsData, bundle: Bundle?)
        fun invitationEventsDataReceived(eventsData: EventsData, bundle: Bundle?)
        fun removeAccountClicked(account: MeDoc.AccountType)
        fun removeEventClicked(eventToRemove: PrireRoEvent?)
        fun viewHidden()
        fun viewVisible()
    }
}
