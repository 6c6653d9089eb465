package com.prirero.android.activation.accountlogin.password

import com.prirero.android.models.MeDoc
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import timber.log.Timber

/**
 * Stores the account signed in with its password, with its token, in the MeDoc (an account-login
 * account, whose invitations the event list loads).
 */
class StoreAccountLoginDisposable(private val account: String, private val token: String) : SingleObserver<MeDoc> {
    override fun onSubscribe(d: Disposable) {}

    override fun onSuccess(meDoc: MeDoc) {
        val accountType = MeDoc.AccountType().apply {
            id = account
            token = this@StoreAccountLoginDisposable.token
            type = MeDoc.AccountType.Type.AccountLogin
        }
        meDoc.accounts[account] = accountType
        meDoc.save().subscribe({}, Timber::e)
    }

    override fun onError(e: Throwable) {
        Timber.e(e)
    }
}
