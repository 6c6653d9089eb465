/*
 * Builds the event list's data as LiveData: installed events come from the me document and
 * invitations are fetched per account. Each fetch method starts a load and returns its holder at
 * once, so values arrive later on the main thread. Installed rows are mapped on the io and
 * computation schedulers and posted as a single list. Accounts are streamed one at a time, and
 * each email, account-login or third-party account fires its own request. Successful responses are
 * posted per account and also added to a shared set of invitation rows, while service errors go to
 * a separate error holder.
 */
package com.prirero.android.eventlist.data

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.prirero.android.models.InvitationResponse
import com.prirero.android.models.MeDoc
import com.prirero.android.tasks.BackEndTask
import org.joda.time.DateTime
import timber.log.Timber
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class EventListRepository : IEventListRepository {

    /**
     * The lazy holders are created on first access and then reused, so an observer stays attached
     * across later reloads.
     */
    private val installedEventsDataLazy = lazy { MutableLiveData<EventsData>() }
    private val invitationEventsDataLazy = lazy { MutableLiveData<EventsData>() }
    private val eventsDataErrorLazy = lazy { MutableLiveData<EventListRepositoryError>() }
    // Disposables
    private var installedEventsSubscription: Disposable? = null
    private var installedInvitationsSubscription: Disposable? = null
    private var accountsSubscription: Disposable? = null

    /**
     * Collects invitation rows from every account's response; rows are only added here, and the
     * set drops rows that are equal.
     */
    var allInvitationsEventsRowInfo = hashSetOf<EventRowInfo>()

    /**
     * Set once in init from the cached document's account count; nothing shown here updates it
     * later.
     */
    var accountsCounter: Int

    init {
        // Bring the account size from cached me document
        val meDoc = MeDoc.getCachedMeDocument()
        accountsCounter = meDoc.accounts.size
    }

    override fun fetchEventsDataError(): LiveData<EventListRepositoryError> = getEventsDataError()

    /**
     * The returned holder is empty until the asynchronous load posts a list, so callers must
     * observe it rather than read it right away.
     */
    override fun fetchInstalledEventsData(): LiveData<EventsData> {
        loadInstalledEvents()
        return getInstalledEventsData()
    }

    override fun fetchInvitationEventsData(): LiveData<EventsData> {
        loadInvitations()
        return getInvitationEventsData()
    }

    private fun getInstalledEventsData() = installedEventsDataLazy.value

    internal fun getInvitationEventsData() = invitationEventsDataLazy.value

    internal fun getEventsDataError() = eventsDataErrorLazy.value

    @VisibleForTesting
    fun loadInstalledEvents() {
        // Dispose immediately the previous subscription so the old results do not get to the view
        installedEventsSubscription?.dispose()
        // Each installed-event entry becomes a row built with the full accounts map, then the rows
        // are collected into one list. The list is wrapped with a default AccountType and
        // InvitationResponse, because it belongs to no single account.
        installedEventsSubscription = MeDoc.get()
                .observeOn(Schedulers.io())
                .doOnError { throw it }
                .flatMapObservable { meDoc ->
                    Observable.fromIterable(meDoc.getInstalledEventsData())
                            .map { EventRowInfo.fromAccountEntity(it, meDoc.accounts) }
                }.observeOn(Schedulers.computation())
                .map { eventRowInfo ->
                    if (eventRowInfo.isFromMilestoneEvent || eventRowInfo.isFromEventOnClient) {
                        // The row is changed in place, which is why the map block returns the same
                        // object.
                        setMobileLaunchTimeIfNeeded(eventRowInfo)
                    }
                    // Important: Return the object
                    eventRowInfo
                }.toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ rowInfoList ->
                    getInstalledEventsData().value = EventsData(MeDoc.AccountType(), rowInfoList, InvitationResponse())
                }, Timber::e)
    }

    @VisibleForTesting
    fun loadInvitations() {
        // Dispose immediately the previous subscription so the old results do not get to the view
        accountsSubscription?.dispose()
        // Each account is emitted on its own. The three type checks compare against distinct
        // values, so an account starts at most one request, and accounts of any other type start
        // none.
        accountsSubscription = MeDoc.get()
                .observeOn(Schedulers.io())
                .doOnError { throw it }
                .flatMapObservable { meDoc -> Observable.fromIterable(meDoc.accounts.values) }
                .observeOn(Schedulers.computation())
                .subscribe({ accountType ->
                    // Email and account login invitations are fetched with the account token
                    if (isEmailAccount(accountType) || isAccountLogin(accountType))
                        loadEmailInvitations(accountType)

                    // Third party login invitations are fetched with the account credentials
                    if (isThirdPartyAccount(accountType))
                        loadThirdPartyLoginInvitations(accountType)
                }, Timber::e)
    }

    @VisibleForTesting
    fun loadEmailInvitations(accountType: MeDoc.AccountType) {
        // The anonymous request carries the account id and token; its callbacks send the outcome
        // to the emit methods below, tagged with this account.
        object : InvitationsRequest(accountType.id, accountType.token) {
            override fun onSuccess(invitationResponse: InvitationResponse?) {
                emitEventsDataEventually(accountType, invitationResponse)
            }

            override fun onServiceError(e: BackEndTask.BackEndException) = emitErrorEventually(accountType, e)
        }.execute()
    }

    @VisibleForTesting
    fun loadThirdPartyLoginInvitations(accountType: MeDoc.AccountType) {
        object : ThirdPartyLoginInvitationsRequest(accountType.endpoint, accountType.credentials) {
            override fun onSuccess(invitationResponse: InvitationResponse?) {
                emitEventsDataEventually(accountType, invitationResponse)
            }

            override fun onServiceError(e: BackEndTask.BackEndException) = emitErrorEventually(accountType, e)
        }.execute()
    }

    /** A refused request (e.g. 401, an expired token) reaches the presenter with the account id. */
    private fun emitErrorEventually(accountType: MeDoc.AccountType, e: BackEndTask.BackEndException) {
        // The account id goes in params so the receiver can tell which account failed.
        getEventsDataError().value = EventListRepositoryError(e.uiErrorCode, e, accountType.id)
    }

    /** A milestone or on-client event without a start date starts when the app first lists it. */
    private fun setMobileLaunchTimeIfNeeded(eventRowInfo: EventRowInfo) {
        // A start date that is already set is kept.
        if (eventRowInfo.eventStart == null) eventRowInfo.eventStart = DateTime.now()
    }

    @VisibleForTesting
    fun emitEventsDataEventually(accountType: MeDoc.AccountType, invitationResponse: InvitationResponse?) {
        // A null response posts nothing, so observers keep their previous value.
        invitationResponse ?: return

        // Each response posts only its own account's rows, while the shared set builds up across
        // responses. For example, accounts with 2 and 3 invitations give two posts of 2 and 3
        // rows, and the set grows to as many as 5.
        installedInvitationsSubscription = Observable.fromIterable(invitationResponse.invitations)
                .observeOn(Schedulers.computation())
                .map { EventRowInfo.fromInvitationData(it) }
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { eventRowInfoList ->
                    allInvitationsEventsRowInfo.addAll(eventRowInfoList)
                    getInvitationEventsData().value = EventsData(accountType, eventRowInfoList, invitationResponse)
                }
    }

    /**
     * Type checks read only the account's type field.
     */
    @VisibleForTesting
    fun isEmailAccount(accountType: MeDoc.AccountType) = accountType.type == MeDoc.AccountType.Type.Email

    @VisibleForTesting
    fun isThirdPartyAccount(accountType: MeDoc.AccountType) = accountType.type == MeDoc.AccountType.Type.ThirdPartyClient

    @VisibleForTesting
    fun isAccountLogin(accountType: MeDoc.AccountType) = accountType.type == MeDoc.AccountType.Type.AccountLogin
}
