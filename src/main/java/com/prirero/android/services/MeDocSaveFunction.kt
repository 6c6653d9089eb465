/*
 * Rx Function that maps each MeDoc to the Completable returned by its save method.
 */
package com.prirero.android.services

import com.prirero.android.models.MeDoc
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

internal object MeDocSaveFunction : Function<MeDoc, CompletableSource> {
    override fun apply(meDoc: MeDoc): Completable {
        return meDoc.save()
    }
}
