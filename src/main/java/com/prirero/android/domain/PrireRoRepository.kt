/*
 * Calls the live-stream endpoints of the currently active event. Each request method reads the
 * event once, builds a full URL from its node API base, its event id and the stream id, and sends
 * it through one of two lazily created Retrofit services. Suspending requests go through
 * safeApiCall, which runs them on the swappable dispatcher and turns responses or exceptions into
 * NetworkResult values. stopWatching instead fires and forgets on a main-thread scope and only
 * logs failures. One shared repository is built on demand, with an OkHttp client that adds
 * HeadersInterceptor.
 */
package com.prirero.android.domain

import androidx.annotation.VisibleForTesting
import com.prirero.android.PrireRoApplication
import com.prirero.android.domain.interceptors.HeadersInterceptor
import com.prirero.android.domain.services.BaseService
import com.prirero.android.domain.services.VirtualSessionService
import com.prirero.android.models.PrireRoEvent
import com.prirero.android.models.result.NetworkResult
import com.prirero.android.ui.virtualsessions.model.Interaction
import com.prirero.android.ui.virtualsessions.model.Question
import com.prirero.android.ui.virtualsessions.model.Reactions
import com.prirero.android.ui.virtualsessions.model.Viewers
import com.prirero.android.ui.virtualsessions.model.VirtualSession
import com.prirero.android.utils.ObjectMapperFactory
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory
import timber.log.Timber

class PrireRoRepository(retrofit: Retrofit) {
    companion object {
        private const val LIVE_STREAM_ENDPOINT = "eid/%s/live-stream/%s"
        private const val QUESTIONS_ENDPOINT = "eid/%s/live-stream/%s/questions"
        private const val REACTIONS_ENDPOINT = "eid/%s/log/live-stream/%s/reactions"
        private const val START_WATCHING_ENDPOINT = "eid/%s/live-stream/%s/start-watching"
        private const val STOP_WATCHING_ENDPOINT = "eid/%s/live-stream/%s/stop-watching"
        private const val VIEWERS_ENDPOINT = "eid/%s/live-stream/%s/viewers"

        /**
         * Makes a repository assigned inside the synchronized block visible to threads taking the
         * unlocked fast path in getInstance.
         */
        @Volatile
        private var instance: PrireRoRepository? = null

        fun getInstance(): PrireRoRepository {
            if (instance != null) {
                return instance!!
            }

            return synchronized(this) {
                // Rechecks under the lock so two threads that both passed the first null check
                // build only one repository; the return leaves getInstance directly.
                instance?.let { return it }
                val app = PrireRoApplication.getInstance()
                // newBuilder keeps the application client's settings while adding the headers
                // interceptor only to this copy.
                val okHttpClient = app.httpClient.newBuilder()
                    .addInterceptor(HeadersInterceptor())
                    .build()

                val retrofit = Retrofit.Builder()
                    .baseUrl("https://www.eventapp.example/")
                    .client(okHttpClient)
                    .addConverterFactory(JacksonConverterFactory.create(ObjectMapperFactory.getObjectMapper()))
                    .build()

                val repository = PrireRoRepository(retrofit)
                instance = repository
                repository
            }
        }
    }

    /**
     * Read on every safeApiCall and stopWatching, so a dispatcher swapped in through
     * updateDispatcher affects only calls started afterwards.
     */
    internal var dispatcher: CoroutineDispatcher = Dispatchers.IO

    internal val baseService by lazy {
        retrofit.create(BaseService::class.java)
    }

    internal val virtualSessionService by lazy {
        retrofit.create(VirtualSessionService::class.java)
    }

    /**
     * A supervisor job keeps one failed stopWatching launch from cancelling the scope and the
     * launches after it.
     */
    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Main.immediate + job)

    // Runs the call on [dispatcher] and wraps the response, or any exception, in a NetworkResult.
    private suspend inline fun <T> safeApiCall(crossinline call: suspend () -> Response<T>): NetworkResult<T> {
        return try {
            withContext(dispatcher) {
                val result =  call()
                // A successful status with no body still counts as a failure; a 204 reply, for
                // example, becomes an Error carrying code 204.
                if (result.isSuccessful && result.body() != null) {
                    NetworkResult.Success(result.body()!!)
                } else {
                    NetworkResult.Error(Exception(result.errorBody()?.string()), result.raw().code())
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Failures with no HTTP response, such as I/O errors or a missing active event, become
            // an Error with no status code.
            NetworkResult.Error(e)
        }
    }

    @get:VisibleForTesting
    val event: PrireRoEvent
        get() = PrireRoApplication.getInstance().activeEvent!!

    suspend fun getQuestions(liveStreamId: String): NetworkResult<List<Question>> = safeApiCall {
        // Read once so the URL base and the event id come from the same event.
        val event = event
        // The base is joined with no separator. With base "B", event id "7" and stream "s1", the
        // URL is "Beid/7/live-stream/s1/questions", so the base must end with a slash.
        val url = event.nodeApiUrl + String.format(QUESTIONS_ENDPOINT, event.eventId, liveStreamId)
        virtualSessionService.getQuestions(url)
    }

    suspend fun getReactions(liveStreamId: String): NetworkResult<Reactions> = safeApiCall {
        val event = event
        val url = event.nodeApiUrl + String.format(REACTIONS_ENDPOINT, event.eventId, liveStreamId)
        virtualSessionService.getReactions(url)
    }

    suspend fun getViewers(liveStreamId: String): NetworkResult<Viewers> = safeApiCall {
        val event = event
        val url = event.nodeApiUrl + String.format(VIEWERS_ENDPOINT, event.eventId, liveStreamId)
        virtualSessionService.getViewers(url)
    }

    suspend fun getVirtualSession(liveStreamId: String): NetworkResult<VirtualSession> = safeApiCall {
        val event = event
        val url = event.nodeApiUrl + String.format(LIVE_STREAM_ENDPOINT, event.eventId, liveStreamId)
        virtualSessionService.get(url)
    }

    /**
     * Posts to the same path that getQuestions reads, with the question text and anonymity flag as
     * the body.
     */
    suspend fun postQuestion(liveStreamId: String, question: String, anonymous: Boolean = false): NetworkResult<Any> = safeApiCall {
        val event = event
        val url = event.nodeApiUrl + String.format(QUESTIONS_ENDPOINT, event.eventId, liveStreamId)
        virtualSessionService.postQuestion(url, mutableMapOf("question" to question, "anonymous" to anonymous))
    }

    /**
     * Posts to the reactions path that getReactions reads, but through the generic base service.
     */
    suspend fun sendReactions(liveStreamId: String, claps: Int): NetworkResult<Any> = safeApiCall {
        val event = event
        val data = mutableMapOf("claps" to claps)
        val url = event.nodeApiUrl + String.format(REACTIONS_ENDPOINT, event.eventId, liveStreamId)
        baseService.post(url, data)
    }

    suspend fun startWatching(liveStreamId: String): NetworkResult<Interaction> = safeApiCall {
        val event = event
        val url = event.nodeApiUrl + String.format(START_WATCHING_ENDPOINT, event.eventId, liveStreamId)
        virtualSessionService.postStartWatching(url)
    }

    /**
     * Returns at once and reports no result. The launch starts on the main thread and then moves
     * the request onto the dispatcher.
     */
    fun stopWatching(liveStreamId: String) {
        scope.launch {
            withContext(dispatcher) {
                try {
                    val event = event
                    val url = event.nodeApiUrl + String.format(STOP_WATCHING_ENDPOINT, event.eventId, liveStreamId)
                    virtualSessionService.postStopWatching(url)
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
        }
    }

    @VisibleForTesting
    fun updateDispatcher(dispatcher: CoroutineDispatcher) {
        this.dispatcher = dispatcher
    }
}
