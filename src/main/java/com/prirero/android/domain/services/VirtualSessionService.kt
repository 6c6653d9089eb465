/*
 * Declares Retrofit calls for a virtual session, each taking its URL at call time. The GETs load
 * the session, its questions, its viewers and its reactions. The POSTs start or stop watching and
 * send a question. Six of the seven calls return a Response, so callers can check the HTTP status
 * before reading the body; postStopWatching returns a nullable Unit instead.
 */
package com.prirero.android.domain.services

import com.prirero.android.ui.virtualsessions.model.Interaction
import com.prirero.android.ui.virtualsessions.model.Question
import com.prirero.android.ui.virtualsessions.model.Reactions
import com.prirero.android.ui.virtualsessions.model.Viewers
import com.prirero.android.ui.virtualsessions.model.VirtualSession
import kotlin.jvm.JvmSuppressWildcards
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface VirtualSessionService {

    @GET
    suspend fun get(@Url url: String): Response<VirtualSession>

    @GET
    suspend fun getQuestions(@Url url: String): Response<List<Question>>

    @GET
    suspend fun getViewers(@Url url: String): Response<Viewers>

    @GET
    suspend fun getReactions(@Url url: String): Response<Reactions>

    @POST
    suspend fun postStartWatching(@Url url: String): Response<Interaction>

    @POST
    suspend fun postStopWatching(@Url url: String): Unit?

    @POST
    @JvmSuppressWildcards
    suspend fun postQuestion(@Url url: String, @Body body: Map<String, Any>): Response<Any>
}
