package com.prirero.android.ui.virtualsessions

import android.view.View
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.fasterxml.jackson.core.type.TypeReference
import com.prirero.android.appscripts.core.AsExecutorProvider
import com.prirero.android.domain.PrireRoRepository
import com.prirero.android.eventlist.SingleLiveEvent
import com.prirero.android.helpers.TrHelper
import com.prirero.android.models.AppScriptInfo
import com.prirero.android.models.result.NetworkResult
import com.prirero.android.ui.virtualsessions.model.Interaction
import com.prirero.android.ui.virtualsessions.model.Participant
import com.prirero.android.ui.virtualsessions.model.Question
import com.prirero.android.ui.virtualsessions.model.VirtualSession
import com.prirero.android.utils.ObjectMapperFactory
import com.prirero.android.utils.websockets.WebSocketManager
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Holds the state of one live stream screen. It loads the session and its questions when created,
 * then fetches them again whenever a socket signal for this stream arrives, and keeps its
 * listeners registered until onCleared removes them.
 */
class VirtualSessionViewModel(internal val liveStreamId: String): ViewModel() {

    companion object {
        /**
         * Each signal pattern and listener id below fills its single %s with liveStreamId. For
         * example, id "42" turns SIGNAL_QUESTIONS into "liveStream/42/questions" and
         * ID_SIGNAL_QUESTIONS into "questions_42".
         */
        const val SIGNAL_VIRTUAL_SESSION = "document/live_stream/%s/update"
        const val SIGNAL_QUESTIONS = "liveStream/%s/questions"
        const val SIGNAL_INTERACTIONS = "liveStream/%s/interactions"

        const val ID_SIGNAL_VIRTUAL_SESSION = "liveStream_%s"
        const val ID_SIGNAL_QUESTIONS= "questions_%s"
        const val ID_SIGNAL_INTERACTIONS= "vm_interactions_%s"
    }

    /**
     * One-shot text that sendQuestion sets when it finishes. It holds either the posted
     * translation or the error translation.
     */
    val questionPostedEvent = SingleLiveEvent<String>()

    private val _liveStreamLiveData = MutableLiveData<VirtualSession>()
    val sessionLiveData: LiveData<VirtualSession>
        get() = _liveStreamLiveData

    private val _questionsLiveData = MutableLiveData<List<Question>>()
    val questionsLiveData: LiveData<List<Question>>
        get() = _questionsLiveData

    private val _participantsLiveData = MutableLiveData<List<Participant>>()
    val participantsLiveData: LiveData<List<Participant>>
        get() = _participantsLiveData

    /**
     * Set by fetchQuestions to the first question whose status is highlighted, or to null when no
     * question has that status.
     */
    private val _highlightedQuestion = MutableLiveData<Question>()
    val highlightedQuestion: LiveData<Question>
        get() = _highlightedQuestion

    private val _interactionsLiveData = MutableLiveData<Interaction>()
    val interactionsLiveData: LiveData<Interaction>
        get() = _interactionsLiveData

    /**
     * Removes the same lazily built listener objects that init added, so the manager gets back the
     * very instances it registered.
     */
    override fun onCleared() {
        super.onCleared()
        // no question and session listening after leaving
        WebSocketManager.getInstance().removeAppWebSocketListener(liveStreamSocketListener as WebSocketManager.AppWebSocketListener)
        WebSocketManager.getInstance().removeAppWebSocketListener(questionSocketListener as WebSocketManager.AppWebSocketListener)
        WebSocketManager.getInstance().removeAppWebSocketListener(interactionsSocketListener as WebSocketManager.AppWebSocketListener)
    }

    /**
     * Lazy, so the anonymous listener is built once, on first access in init, and the add and
     * remove calls then reuse that one object.
     */
    private val liveStreamSocketListener: WebSocketManager.AppWebSocketListener? by lazy {
        object : WebSocketManager.AppWebSocketListener(
            ID_SIGNAL_VIRTUAL_SESSION.format(liveStreamId),
            SIGNAL_VIRTUAL_SESSION.format(liveStreamId)
            ) {
            /**
             * The payload is not read here. Any session signal simply reloads the whole session
             * from the repository.
             */
            override fun onSignalReceived(signal: Map<out String, *>?) {
                super.onSignalReceived(signal)
                fetchVirtualSession()
            }
        }
    }

    private val questionSocketListener: WebSocketManager.AppWebSocketListener? by lazy {
        object : WebSocketManager.AppWebSocketListener(
            ID_SIGNAL_QUESTIONS.format(liveStreamId),
            SIGNAL_QUESTIONS.format(liveStreamId)
            ) {
            /**
             * As with the session listener, the payload is ignored and the full question list is
             * fetched again.
             */
            override fun onSignalReceived(signal: Map<out String, *>?) {
                super.onSignalReceived(signal)
                fetchQuestions()
            }
        }
    }

    private val interactionsSocketListener: WebSocketManager.AppWebSocketListener? by lazy {
        object : WebSocketManager.AppWebSocketListener(
            ID_SIGNAL_INTERACTIONS.format(liveStreamId),
            SIGNAL_INTERACTIONS.format(liveStreamId)
        ) {
            /**
             * Unlike the other two listeners, this one uses the payload itself instead of fetching
             * again.
             */
            override fun onSignalReceived(signal: Map<out String, *>?) {
                super.onSignalReceived(signal)
                handleInteractionsSignal(signal)
            }
        }
    }

    /**
     * This block runs after the lazy delegates above exist, because Kotlin runs property
     * initializers and init blocks in declaration order. Moving it above them would touch
     * uninitialized delegates. The interactions listener is registered here as well as in
     * startWatching.
     */
    init{
        fetchVirtualSession()
        fetchQuestions()

        // setup web socket listeners
        WebSocketManager.getInstance().addAppWebSocketListener(liveStreamSocketListener as WebSocketManager.AppWebSocketListener)
        WebSocketManager.getInstance().addAppWebSocketListener(questionSocketListener as WebSocketManager.AppWebSocketListener)
        WebSocketManager.getInstance().addAppWebSocketListener(interactionsSocketListener as WebSocketManager.AppWebSocketListener)
    }

    @VisibleForTesting
    internal fun fetchVirtualSession() {
        viewModelScope.launch {
            val result = PrireRoRepository.getInstance().getVirtualSession(liveStreamId)
            // A failed result or null data leaves the previous session value in place, so
            // observers keep the last good state.
            if (result is NetworkResult.Success) {
                val session = result.data
                session?.let {
                    // Setting value directly relies on viewModelScope running on the main
                    // dispatcher.
                    _liveStreamLiveData.value = session
                }
            }
        }
    }

    internal fun fetchQuestions() {
        viewModelScope.launch {
            val result = PrireRoRepository.getInstance().getQuestions(liveStreamId)
            // On failure or null data, neither the highlighted question nor the list changes.
            if (result is NetworkResult.Success) {
                result.data?.let { questions ->
                    _highlightedQuestion.value = questions.firstOrNull { question ->
                        question.status === Question.Status.highlighted
                    }
                    _questionsLiveData.value = questions
                }
            }
        }
    }

    /**
     * Converts the raw signal map into an Interaction with the shared ObjectMapper. postValue lets
     * this run from any thread. A null signal is ignored, and a conversion failure is logged with
     * nothing posted.
     */
    internal fun handleInteractionsSignal(signal: Map<out String, *>?) {
        Timber.d("handle signal: $signal")
        if (signal != null) {
            try {
                val objectMapper = ObjectMapperFactory.getObjectMapper()
                val interaction = objectMapper.convertValue(signal, object : TypeReference<Interaction>() {})
                _interactionsLiveData.postValue(interaction)
                // Falls back to an empty list when viewers or its participants are null, so
                // observers never receive null from this path.
                _participantsLiveData.postValue(interaction.viewers?.participants ?: emptyList())
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    /**
     * Opens the participant's document by running the "actions/open-document" script, with the
     * participant's pid passed as "id".
     */
    fun openPaxDetail(view:View, participant: Participant) {
        val info = AppScriptInfo().apply {
            this.jsPath = "actions/open-document"
            this.params = mapOf("id" to participant.pid)
        }
        AsExecutorProvider.getExecutor().runScript(info)
    }

    /**
     * Both outcomes end in a questionPostedEvent. Its text is looked up from the bundled
     * translations by key, so the UI always gets feedback.
     */
    fun sendQuestion(question: String, anonymous: Boolean) {
        viewModelScope.launch {
            val result = PrireRoRepository.getInstance().postQuestion(liveStreamId, question, anonymous)
            val notificationStringId = if (result is NetworkResult.Success) "qna.input.posted" else "qna.input.error"

            questionPostedEvent.value = TrHelper.instance.findBundled(notificationStringId)
        }
    }

    /**
     * Registers interaction signals again so that updates resume after stopWatching. A successful
     * start-watching response with data then sets the current interaction at once.
     */
    fun startWatching() {
        WebSocketManager.getInstance().addAppWebSocketListener(interactionsSocketListener as WebSocketManager.AppWebSocketListener)
        viewModelScope.launch {
            val result = PrireRoRepository.getInstance().startWatching(liveStreamId)
            if (result is NetworkResult.Success) {
                result.data?.let{ interaction ->
                    _interactionsLiveData.value = interaction
                }
            }
        }
    }

    fun stopWatching() {
        // Only interaction signals stop here (startWatching registers them again); session and
        // question listeners stay registered until onCleared.
        WebSocketManager.getInstance().removeAppWebSocketListener(interactionsSocketListener as WebSocketManager.AppWebSocketListener)
        PrireRoRepository.getInstance().stopWatching(liveStreamId)
    }

    /**
     * create ignores modelClass and casts, so this factory should only be asked for
     * VirtualSessionViewModel. It passes its liveStreamId into the constructor.
     */
    class Factory(val liveStreamId: String) :
            ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return VirtualSessionViewModel(liveStreamId) as T
        }
    }
}
