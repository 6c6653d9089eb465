package com.prirero.android.activation.emaillogin.success

import com.prirero.android.models.MeDoc
import io.reactivex.Completable
import io.reactivex.functions.Function

/**
 * Stores the email account signed in with the PIN, with its token, in the MeDoc.
 */
class StoreEmailDisposable(private val email: String, private val token: String) : Function<MeDoc, Completable> {
    override fun apply(meDoc: MeDoc): Completable = meDoc.storeEmailAccount(email, token)
}
