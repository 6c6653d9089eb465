/*
 * Wraps a GET of the public app url in a Single, so each subscription runs its own blocking
 * request on the subscribing thread.
 */
package com.prirero.android.activation

import com.prirero.android.api.RemoteUrlLoader
import io.reactivex.Single
import java.io.IOException

/** GETs [publicAppUrl] when subscribed and emits its code. */
fun publicActivationCodeSingle(source: ActivationNetworkDataSource, publicAppUrl: String): Single<String> =
    Single.fromCallable {
        RemoteUrlLoader(publicAppUrl).get().use { response ->
            val body = response.body()
            // A failed status or missing body errors the Single instead of being parsed.
            if (!response.isSuccessful || body == null) throw IOException("HTTP ${response.code()}")
            source.parsePublicActivationCode(body).code
        }
    }
