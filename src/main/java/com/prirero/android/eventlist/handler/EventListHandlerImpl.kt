package com.prirero.android.eventlist.handler

import com.prirero.android.PrireRoApplication
import com.prirero.android.eventlist.data.EventsData
import com.prirero.android.models.MeDoc
import com.prirero.android.models.PrireRoEvent
import com.prirero.android.tasks.RemoveEventTask
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

object EventListHandlerImpl : EventListHandler {

    /** Removes the event (RemoveEventTask: revocation, me document; the active one's UI too). */
    override fun removePrireRoEvent(listener: EventListHandler.EventListHandlerListener?, event: PrireRoEvent) {
        RemoveEventTask.RemoveEventAndClearUiTask().safelyExecute(event)
        listener?.onEventPurged(event)
    }

    /**
     * An installed invitation event that the account's invitations no longer list is removed,
     * unless it is the active event.
     */
    override fun purgeInstalledInvitationEvents(listener: EventListHandler.EventListHandlerListener?, eventsData: EventsData?) {
        val invitations = eventsData?.invitationResponse?.invitations ?: return
        val meDoc = MeDoc.getCachedMeDocument() ?: return
        val invited = invitations.mapNotNull { it.actcode?.uppercase() }.toSet()
        val active = PrireRoApplication.getInstance().activeEvent
        meDoc.events.values
            .filter { it.isInvitation && it.actcode?.uppercase() !in invited && it !== active }
            .forEach { removePrireRoEvent(listener, it) }
    }

    override fun removeAccount(accountId: String) {
        MeDoc.get()
            .doOnSuccess { it.accounts.remove(accountId) }
            .flatMapCompletable(MeDoc::save)
            .subscribe({ Timber.i("Account $accountId removed") }, Timber::e)
    }

    /** removeAccount off the main thread, its result back on it. */
    override fun removeAccountAsync(accountId: String) {
        MeDoc.get()
            .subscribeOn(Schedulers.io())
            .doOnSuccess { it.accounts.remove(accountId) }
            .flatMapCompletable(MeDoc::save)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ Timber.i("Account $accountId removed") }, Timber::e)
    }
}
