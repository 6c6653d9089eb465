/*
 * Removes an account from the stored MeDoc and revokes the account's invitation token.
 * removeAccountClicked loads the MeDoc, removes the account, starts the revocation with no
 * listener, and then saves the MeDoc. revokeInvitationToken pairs the caller's listener with each
 * result from the account data model. Every such pairing is observed by one shared observer, tied
 * to lifecycleOwner.
 */
package com.prirero.android.fragments.accounts

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import com.prirero.android.activation.data.DsPublicLoginExtraResponse
import com.prirero.android.fragments.accounts.AccountsContract.RevokeInvitationListener
import com.prirero.android.models.MeDoc
import com.prirero.android.models.result.NetworkResult
import com.prirero.android.modules.DataModelsHolder
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.Pair
import timber.log.Timber

class AccountsPresenter(
    private val lifecycleOwner: LifecycleOwner
) : AccountsContract.Presenter {

    /**
     * One lazily created observer handles every revocation stream, so each result arrives paired
     * with the listener of the call that produced it.
     */
    private val revokeInvitationTokenObserver by lazy {
        Observer<Pair<RevokeInvitationListener?, NetworkResult<DsPublicLoginExtraResponse>>> { pairResult ->
            val revokeInvitationListener = pairResult.first
            val networkResult = pairResult.second
            // The listener may be null, as it is when removeAccountClicked revokes; then only the
            // logging happens.
            when (networkResult) {
                is NetworkResult.Success -> {
                    revokeInvitationListener?.onRevokeSuccess()
                }
                is NetworkResult.Loading -> {
                    Timber.i("revoking invitation token...")
                }
                is NetworkResult.Error -> {
                    Timber.e(networkResult.exception)
                    revokeInvitationListener?.onRevokeError(networkResult.httpCode)
                }
            }
        }
    }

    /**
     * The getter calls MeDoc.get() on every access, so each read gives a new Single.
     */
    @VisibleForTesting
    val meDoc: Single<MeDoc>
        get() = MeDoc.get()

    override fun removeAccountClicked(account: MeDoc.AccountType) {
        // doOnSuccess removes the account and starts the revocation before save subscribes. The
        // revocation does not wait for the save to succeed. Load or save errors are only logged.
        meDoc
            .doOnSuccess { meDoc ->
                removeAccountFromTheMeDoc(meDoc, account)
                revokeInvitationToken(account, null)
            }
            .flatMapCompletable(MeDoc::save)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ }, { throwable -> Timber.e(throwable) })
    }

    @VisibleForTesting
    fun removeAccountFromTheMeDoc(meDoc: MeDoc, account: MeDoc.AccountType) {
        // The entry is removed by the account's id from the collection returned by getAccounts().
        meDoc.getAccounts().remove(account.id)
    }

    override fun revokeInvitationToken(
        account: MeDoc.AccountType,
        revokeInvitationListener: RevokeInvitationListener?
    ) {
        var accountDataModel = DataModelsHolder.accountDataModel
        var token = account.token
        // Each call adds a new observation bound to lifecycleOwner. LiveData drops it when that
        // owner is destroyed.
        Transformations.map(
            accountDataModel.revokeTokenInvitation(token)
        ) { networkResult -> Pair(revokeInvitationListener, networkResult) }
            .observe(
                lifecycleOwner,
                revokeInvitationTokenObserver
            )
    }
}
