/*
 * Logs out of the active event: it notes whether that event is an invitation, removes it through a
 * reset task, and for invitations revokes each account token on the server through an
 * AccountsPresenter tied to the fragment's view lifecycle. A successful revoke opens the event
 * list with this function's parameters. A failed revoke is logged and sent to Crashlytics. The
 * @VisibleForTesting accessors wrap the application singleton, the cached me-document and task
 * creation, so tests can replace each step.
 */
package com.prirero.android.functions

import android.content.Context
import androidx.annotation.VisibleForTesting
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.prirero.android.PrireRoApplication
import com.prirero.android.fragments.accounts.AccountsContract
import com.prirero.android.fragments.accounts.AccountsPresenter
import com.prirero.android.helpers.FragmentHelper
import com.prirero.android.models.MeDoc
import com.prirero.android.models.PrireRoEvent
import com.prirero.android.tasks.RemoveEventTask
import timber.log.Timber

class LogoutFunction : PrireRoFunction() {

    override fun execute(fragment: Fragment?) {

        val activeEvent = getActiveEvent()
        // This is read before the event is removed, so the invitation check still sees the event
        // being logged out. A missing event counts as not an invitation.
        val isInvitation: Boolean = activeEvent?.isInvitation() ?: false

        removeActiveEvent()

        // Without a fragment there is no lifecycle owner for the presenter, so no token is revoked
        // and no event list is shown.
        if (isInvitation && fragment != null) {
            revokeInvitationToken(AccountsPresenter(fragment.viewLifecycleOwner), revokeInvitationListener = object : AccountsContract.RevokeInvitationListener {
                override fun onRevokeSuccess() {
                    Timber.tag("LogoutFunction").d("token revoked on server")
                    // Called once for each account whose revoke succeeds.
                    showEventList(fragment.context, fragment.fragmentManager)
                }

                override fun onRevokeError(httpCode: Int?) {
                    Timber.tag("LogoutFunction").e("could not revoke invitation token")
                    FirebaseCrashlytics.getInstance().recordException(Exception("could not revoke invitation token: $httpCode"))
                }

            })


        }
    }

    @VisibleForTesting
    fun getAccounts() : MutableMap<String, MeDoc.AccountType> {
        return MeDoc.getCachedMeDocument().accounts
    }

    @VisibleForTesting
    fun getActiveEvent() : PrireRoEvent? {
        return PrireRoApplication.getInstance().activeEvent
    }

    @VisibleForTesting
    fun getRemoveEventTask() : RemoveEventTask.RemoveEventAndResetUiTask {
        return RemoveEventTask.RemoveEventAndResetUiTask()
    }

    @VisibleForTesting
    fun removeActiveEvent() {
        val task =  getRemoveEventTask()
        getActiveEvent()?.let {
            task.safelyExecute(it)
        }
    }

    @VisibleForTesting
    fun revokeInvitationToken(accountsPresenter: AccountsContract.Presenter, revokeInvitationListener: AccountsContract.RevokeInvitationListener) {
        for (v in getAccounts()) {
            // Accounts with a null or empty token are skipped, and every revoke call shares the
            // same listener.
            if (!v.value.token.isNullOrEmpty()) {
                accountsPresenter.revokeInvitationToken(v.value, revokeInvitationListener)
            }
        }
    }

    @VisibleForTesting
    fun showEventList(context: Context?, fragmentManager: FragmentManager?) {
        // fragment.context and fragmentManager are null once the fragment is detached, which can
        // happen before the server answers; in that case nothing is shown.
        if (context != null && fragmentManager != null) {
            FragmentHelper.addEventListFragment(fragmentManager, parameters)
        }
    }

}
