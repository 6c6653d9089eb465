/*
 * A ViewModel presenter that turns repository LiveData callbacks and view events into one-shot
 * EventListAction commands, all set on a single SingleLiveEvent that the view observes. The
 * installed-events and invitation-events callbacks both merge rows into one shared set and may
 * drop inner events. They then emit UPDATE_LAYOUT, REFRESH_LIST and HIDE_REFRESHING_PROGRESS, in
 * that order. Removals go through EventListHandlerImpl, whose purge callbacks lead back to
 * onEventRemoved. viewHidden saves a time label, and viewVisible reads the time spent in the
 * background to decide whether to call getInvitationsEvents again, based on the largest refresh
 * delay of any account.
 */
package com.prirero.android.eventlist

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.prirero.android.PrireRoApplication
import com.prirero.android.eventlist.data.EventListAction
import com.prirero.android.eventlist.data.EventListActionType.CLEAR_TOOLBAR_NAVIGATION
import com.prirero.android.eventlist.data.EventListActionType.HIDE_REFRESHING_PROGRESS
import com.prirero.android.eventlist.data.EventListActionType.HIDE_WATERMARK
import com.prirero.android.eventlist.data.EventListActionType.INSTALL_INVITATION
import com.prirero.android.eventlist.data.EventListActionType.POP_FRAGMENT
import com.prirero.android.eventlist.data.EventListActionType.REFRESH_LIST
import com.prirero.android.eventlist.data.EventListActionType.REMOVE_EVENT_ROW
import com.prirero.android.eventlist.data.EventListActionType.SHOW_CURRENT_EVENT
import com.prirero.android.eventlist.data.EventListActionType.SHOW_ERROR_DIALOG
import com.prirero.android.eventlist.data.EventListActionType.SHOW_WATERMARK
import com.prirero.android.eventlist.data.EventListActionType.SWITCH_EVENT
import com.prirero.android.eventlist.data.EventListActionType.UPDATE_LAYOUT
import com.prirero.android.eventlist.data.EventListRepository
import com.prirero.android.eventlist.data.EventListRepositoryError
import com.prirero.android.eventlist.data.EventRowInfo
import com.prirero.android.eventlist.data.EventsData
import com.prirero.android.eventlist.data.TPLError
import com.prirero.android.eventlist.handler.EventListHandler
import com.prirero.android.eventlist.handler.EventListHandlerImpl
import com.prirero.android.helpers.CouchTyper
import com.prirero.android.helpers.TimeHelper
import com.prirero.android.models.Invitation
import com.prirero.android.models.InvitationResponse
import com.prirero.android.models.MeDoc
import com.prirero.android.models.PrireRoEvent
import com.prirero.android.modules.watermark.WatermarkViewModel
import java.net.HttpURLConnection
import io.reactivex.functions.Consumer
import timber.log.Timber

class EventListPresenter : ViewModel(), EventListContract.Presenter {

    /**
     * Built on first access, so creating the presenter does not create the repository; the first
     * call to one of the getters does.
     */
    private val eventListRepository: EventListRepository by lazy {
        createEventListRepository()
    }
    /**
     * The only channel for commands to the view. Several methods set it more than once in a row,
     * and the order of those calls is the order in which the view receives the commands.
     */
    private val action = SingleLiveEvent<EventListAction>()
    /**
     * Rows from both the installed and invitation callbacks accumulate here. Duplicates collapse
     * by equals/hashCode, and in this class hideInnerEvents and onEventRemoved remove rows.
     */
    private val eventRowInfos = hashSetOf<EventRowInfo>()
    /**
     * Written only by updateTimeInBackground and read by isMaxRefreshTimeExpired. It stays 0 until
     * the first viewVisible, so the first check cannot report expiry.
     */
    private var timeSpentInBackgroundInMillis: Long = 0

    init {
        // Calls removeTimeLabel on the shared label before any viewHidden and ignores the result,
        // so the first measurement starts from this presenter's own viewHidden.
        clearTimeInBackground()
    }

    @VisibleForTesting
    fun getActiveEvent(): PrireRoEvent? {
        return PrireRoApplication.getInstance().activeEvent
    }

    @SuppressLint("CheckResult")
    private fun saveLandingEvent(eid: String) {
        // The Disposable returned by subscribe is not kept, which is why CheckResult is
        // suppressed.
        MeDoc.get().subscribe(saveLandingEventObserver(eid))
    }

    /** The me document (with the new account) is saved before its landing event installs. */
    private fun saveLandingEventObserver(eid: String) = Consumer<MeDoc> { meDoc ->
        meDoc.save().subscribe({ Timber.i("Me document saved before installing landing event $eid") }, Timber::e)
    }

    //region PrireRo event rows management

    @VisibleForTesting
    fun isActiveEvent(prireRoEvent: PrireRoEvent): Boolean {
        // Relies on PrireRoEvent equality. When no event is active, the result is false for any
        // event passed in.
        return getActiveEvent() == prireRoEvent
    }

    @VisibleForTesting
    fun onEventRemoved(eventRemoved: PrireRoEvent) {
        // When no event is active, the view first clears the toolbar navigation and shows the
        // current-event screen, and only then receives the row removal.
        if (getActiveEvent() == null) {
            action.value = EventListAction(CLEAR_TOOLBAR_NAVIGATION, null)
            action.value = EventListAction(SHOW_CURRENT_EVENT, null)
        }
        // Only EVENT rows for the removed event leave the shared set; invitation and header rows
        // stay. Without this step, the next REFRESH_LIST would bring the removed row back.
        eventRowInfos.removeAll { it.type == EventRowInfo.Type.EVENT && it.event == eventRemoved }
        action.value = EventListAction(REMOVE_EVENT_ROW, eventRemoved)
    }

    @VisibleForTesting
    fun popFragmentOrOpenEvent(prireRoEvent: PrireRoEvent) = if (isActiveEvent(prireRoEvent)) {
        action.value = EventListAction(POP_FRAGMENT, null)
    } else {
        action.value = EventListAction(SWITCH_EVENT, prireRoEvent)
    }

    @VisibleForTesting
    fun installInvitation(invitation: Invitation) {
        // Only the invitation's actcode goes to the view, not the whole invitation.
        action.value = EventListAction(INSTALL_INVITATION, invitation.actcode)
    }

    @VisibleForTesting
    fun hideInnerEvents(bundle: Bundle?, eventsRowInfo: HashSet<EventRowInfo>) {
        // Acts only when the bundle holds a params map whose hide_inner_events value CouchTyper
        // turns into true; otherwise the set is left as it is.
        if (bundle?.getSerializable("params") != null) {
            val map = bundle.getSerializable("params") as Map<String, Any>
            if (CouchTyper.toBoolean(map["hide_inner_events"])) {
                val iterator = eventsRowInfo.iterator()
                while (iterator.hasNext()) {
                    val outerPrireroEvent = iterator.next()
                    // The inner scan also visits the outer row itself, so a match is always found,
                    // and every row with a non-null parentEvent is removed. The break right after
                    // iterator.remove() stops the inner loop from advancing after the set has
                    // changed.
                    if (outerPrireroEvent.parentEvent != null) {
                        for (prireRoEventWithParent in eventsRowInfo) {
                            if (outerPrireroEvent.parentEvent == prireRoEventWithParent.parentEvent) {
                                iterator.remove()
                                break
                            }
                        }
                    }
                }
            }
        }
    }

    //endregion

    @VisibleForTesting
    fun logInformation(message: String) {
        Timber.i(message)
    }

    //region RecyclerView follow-up actions

    @VisibleForTesting
    fun shouldUpdateListOfInvitations(): Boolean {
        // Order matters here: the elapsed time must be refreshed before the expiry check reads it.
        updateTimeInBackground()
        return isMaxRefreshTimeExpired()
    }

    @VisibleForTesting
    fun isMaxRefreshTimeExpired(): Boolean {
        val meDoc = MeDoc.getCachedMeDocument()
        var maxRefreshTime: Long = 0
        // Takes the largest maxRefreshDelayInSec over all cached accounts. For example, delays of
        // 60 and 300 give 300. Then 299999 ms in the background becomes 299 s after integer
        // division and is not expired, while 300000 ms becomes 300 s and is.
        for (account in meDoc.accounts.values) {
            if (account.maxRefreshDelayInSec > maxRefreshTime) {
                maxRefreshTime = account.maxRefreshDelayInSec
            }
        }
        // No accounts, or no account with a positive delay, means the list is never refreshed on
        // return.
        if (maxRefreshTime == 0L) return false
        val timeExpired = ((timeSpentInBackgroundInMillis / 1000) >= maxRefreshTime)
        return timeExpired
    }

    @VisibleForTesting
    fun installLandingEventEventually(accountId: String?, invitationResponse: InvitationResponse, bundle: Bundle?) {
        // Installs only when there is a non-empty landing event and the bundle's new_account
        // equals this response's account id.
        if (invitationResponse.landingEvent != null
                && invitationResponse.landingEvent!!.isNotEmpty()
                && bundle != null
                && bundle.getString("new_account") != null
                && bundle.getString("new_account") == accountId
        ) {
            if (invitationResponse.invitations != null && !invitationResponse.invitations!!.isEmpty()) {
                // Only the first invitation is used; if the list is null or empty, nothing happens
                // and new_account stays in the bundle.
                val invitation = invitationResponse.invitations!![0]
                saveLandingEvent(invitation.eid!!)
                // saveLandingEvent subscribes to the me document, and INSTALL_INVITATION is set
                // right after that subscribe call returns.
                installInvitation(invitation)
                // Removing new_account makes the install happen once: later callbacks with the
                // same bundle fail the new_account check.
                bundle.remove("new_account")
            }
        }
    }

    @VisibleForTesting
    fun restoreWatermarkEventually() {
        // A new WatermarkViewModel for the active event, which may be null, decides the outcome.
        // Only the VISIBLE state sends SHOW_WATERMARK; any other state sends nothing.
        val watermarkViewModel = WatermarkViewModel(getActiveEvent())
        if (watermarkViewModel.getState() == WatermarkViewModel.WatermarkState.VISIBLE) {
            action.value = EventListAction(SHOW_WATERMARK, null)
        }
    }

    @VisibleForTesting
    fun hideWatermark() {
        // Sent on every viewVisible, whatever the watermark state was when the view was hidden.
        action.value = EventListAction(HIDE_WATERMARK, null)
    }

    //endregion

    //region Getters

    override fun getEventListAction(): SingleLiveEvent<EventListAction> {
        return action
    }

    /**
     * The three getters go through the lazy repository, so the first call to any of them creates
     * it.
     */
    override fun getEventsDataError(): LiveData<EventListRepositoryError> {
        return eventListRepository.fetchEventsDataError()
    }

    override fun getInstalledEvents(): LiveData<EventsData> {
        return eventListRepository.fetchInstalledEventsData()
    }

    override fun getInvitationsEvents(): LiveData<EventsData> {
        return eventListRepository.fetchInvitationEventsData()
    }

    //endregion

    override fun eventItemClicked(eventRowInfo: EventRowInfo) {
        // Any row type other than EVENT, INVITATION or HEADER is ignored.
        when (eventRowInfo.type) {
            EventRowInfo.Type.EVENT -> popFragmentOrOpenEvent(eventRowInfo.event)
            EventRowInfo.Type.INVITATION -> installInvitation(eventRowInfo.invitation)
            EventRowInfo.Type.HEADER -> logInformation("Header clicked")
            else -> { // nop
            }
        }
    }

    override fun eventsDataErrorReceived(eventsDataError: EventListRepositoryError) {
        // Any code other than 401 shows the generic invitation failure (1703). A 401 shows the
        // unauthorized error (1700) and then removes the account. For that path, params must hold
        // the account id as a String, or the cast throws.
        if (eventsDataError.errorCode != HttpURLConnection.HTTP_UNAUTHORIZED) {
            action.setValue(EventListAction(
                    SHOW_ERROR_DIALOG,
                    TPLError(1703, "account.tpl.invitations_failed")
            ))
        } else {
            action.setValue(EventListAction(
                    SHOW_ERROR_DIALOG,
                    TPLError(1700, "account.tpl.unauthorized")
            ))
            EventListHandlerImpl.removeAccountAsync(eventsDataError.params as String)
        }
    }

    override fun installedEventsDataReceived(eventsData: EventsData, bundle: Bundle?) {
        // eventsRowInfo must be non-null. Rows join whatever earlier callbacks left, so
        // REFRESH_LIST carries the union of installed and invitation rows, in HashSet iteration
        // order.
        eventRowInfos.addAll(eventsData.eventsRowInfo!!.toList())
        hideInnerEvents(bundle, eventRowInfos)
        // The Boolean payload is true when no row is left after filtering.
        action.setValue(EventListAction(UPDATE_LAYOUT, eventRowInfos.isEmpty()))
        // The view gets a fresh list copy rather than the set this presenter keeps changing.
        action.setValue(EventListAction(REFRESH_LIST, EventsData(eventsData.accountType, eventRowInfos.toMutableList(), eventsData.invitationResponse)))
        action.setValue(EventListAction(HIDE_REFRESHING_PROGRESS, null))
    }

    override fun invitationEventsDataReceived(eventsData: EventsData, bundle: Bundle?) {
        eventRowInfos.addAll(eventsData.eventsRowInfo!!.toList())
        hideInnerEvents(bundle, eventRowInfos)
        // Unlike the installed-events path, this one may install a landing event and purge
        // installed invitation events before the layout is updated.
        installLandingEventEventually(eventsData.accountType.id, eventsData.invitationResponse, bundle)
        purgeInstalledInvitationEvents(eventsData)
        action.setValue(EventListAction(UPDATE_LAYOUT, eventRowInfos.isEmpty()))
        action.setValue(EventListAction(REFRESH_LIST, EventsData(eventsData.accountType, eventRowInfos.toMutableList(), eventsData.invitationResponse)))
        action.setValue(EventListAction(HIDE_REFRESHING_PROGRESS, null))
    }

    @VisibleForTesting
    fun purgeInstalledInvitationEvents(eventsData: EventsData) {
        // Each event the handler reports as purged goes through onEventRemoved, which updates both
        // the row set and the view.
        EventListHandlerImpl.purgeInstalledInvitationEvents(object : EventListHandler.EventListHandlerListener {
            override fun onEventPurged(eventPurged: PrireRoEvent) {
                this@EventListPresenter.onEventRemoved(eventPurged)
            }
        }, eventsData)
    }

    override fun removeAccountClicked(account: MeDoc.AccountType) {
        // Only asks the handler to remove the account; no row or view update is made here.
        EventListHandlerImpl.removeAccount(account.id)
    }

    override fun removeEventClicked(eventToRemove: PrireRoEvent?) {
        // A null event does nothing.
        if (eventToRemove != null) {
            EventListHandlerImpl.removePrireRoEvent(object : EventListHandler.EventListHandlerListener {
                override fun onEventPurged(eventPurged: PrireRoEvent) {
                    this@EventListPresenter.onEventRemoved(eventPurged)
                }
            }, eventToRemove)
        }
    }

    @VisibleForTesting
    fun startToTrackTimeInBackground() {
        // Saves the label on viewHidden; updateTimeInBackground later reads the time under the
        // same label.
        TimeHelper.saveTimeLabel(TIME_IN_BACKGROUND_LABEL)
    }

    @VisibleForTesting
    fun updateTimeInBackground() {
        // The value returned by removeTimeLabel is stored as milliseconds, and
        // isMaxRefreshTimeExpired divides it by 1000.
        timeSpentInBackgroundInMillis = TimeHelper.removeTimeLabel(TIME_IN_BACKGROUND_LABEL)
    }

    @VisibleForTesting
    fun clearTimeInBackground() {
        TimeHelper.removeTimeLabel(TIME_IN_BACKGROUND_LABEL)
    }

    override fun viewHidden() {
        restoreWatermarkEventually()
        // The watermark state is checked first, and then timing starts for the background period.
        startToTrackTimeInBackground()
    }

    override fun viewVisible() {
        hideWatermark()
        // The LiveData returned here is not observed; only the repository call is made.
        if (shouldUpdateListOfInvitations()) {
            getInvitationsEvents()
        }
    }

    companion object {

        /**
         * The single label shared by the save, read and clear calls for the background time.
         */
        const val TIME_IN_BACKGROUND_LABEL = "EventListInBackgroundTime"
    }
}
