/*
 * Drives the activation of an event and the loading of its local data, and reports each stage to
 * the UI through the syncActions LiveData. Construction starts the flow. An already activated
 * pending event goes straight to ActivateEventTask. An activation code instead runs FindNodeTask,
 * ActivateByCodeTask, ActivateEventTask and LoadKickbackTask in a chain, each started from the
 * previous one's success callback. eventLoading then starts replication, and loadEventData waits
 * for all replications to finish before it indexes views and reads the mandatory documents through
 * initializeDataTask. Timing fields and the activationStarted and activationFinished flags are
 * shared across these callbacks, and onCleared uses them to detach the replication listener and to
 * report an abandoned activation.
 */
package com.prirero.android.fragments.sync

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.prirero.android.PrireRoApplication
import com.prirero.android.api.PrireRoApi
import com.prirero.android.appreload.intents.InAppNotificationIntent
import com.prirero.android.appscripts.core.context.AsActPax
import com.prirero.android.appscripts.core.context.AsEvent
import com.prirero.android.appscripts.core.context.AsNode
import com.prirero.android.dto.BlockersInfo
import com.prirero.android.dto.NodeInfo
import com.prirero.android.fragments.sync.data.ActivationStatsSync
import com.prirero.android.fragments.sync.data.BlockersSync
import com.prirero.android.fragments.sync.data.DownloadingProgressSync
import com.prirero.android.fragments.sync.data.ErrorSync
import com.prirero.android.fragments.sync.data.EventLoadingSync
import com.prirero.android.fragments.sync.data.LoadingCompleteSync
import com.prirero.android.fragments.sync.data.ProcessingProgressSync
import com.prirero.android.fragments.sync.data.StartActivationSync
import com.prirero.android.fragments.sync.data.SyncEvent
import com.prirero.android.fragments.sync.task.ActivateByCodeTask
import com.prirero.android.fragments.sync.task.ActivateEventTask
import com.prirero.android.fragments.sync.task.FindNodeTask
import com.prirero.android.fragments.sync.task.IndexAllViewsTask
import com.prirero.android.fragments.sync.task.LoadKickbackTask
import com.prirero.android.functions.RxCache
import com.prirero.android.helpers.ActivatedPersonExtensionsHelper
import com.prirero.android.helpers.CouchTyper
import com.prirero.android.listeners.ReplicatorsStatusListener
import com.prirero.android.models.ActivatedPerson
import com.prirero.android.models.ActivatedPersonExtensions
import com.prirero.android.models.ActivationInfo
import com.prirero.android.models.ActivationPlus
import com.prirero.android.models.ActivationStats
import com.prirero.android.models.AppScripts
import com.prirero.android.models.ConfigDocument
import com.prirero.android.models.DeviceStatus
import com.prirero.android.models.EventDocument
import com.prirero.android.models.MeDoc
import com.prirero.android.models.ReplStreamType
import com.prirero.android.models.SettingsDocument
import com.prirero.android.models.SpotManNavDoc
import com.prirero.android.models.PrireRoEvent
import com.prirero.android.models.navdoc.BottomNavDoc
import com.prirero.android.reporting.ReportingUtils
import com.prirero.android.services.ReplicationManager
import com.prirero.android.services.ServiceManager
import com.prirero.android.tasks.BackEndTask
import com.prirero.android.tasks.FetchAllNavsTask
import com.prirero.android.utils.RenderValues
import com.prirero.android.utils.analytics.AnalyticManager
import com.prirero.android.utils.analytics.events.LoginEvent
import com.prirero.android.utils.analytics.events.ProcessActivationCanceledEvent
import com.prirero.android.utils.analytics.events.ProcessActivationEvent
import com.prirero.android.utils.analytics.events.UsageEvent
import com.prirero.android.utils.analytics.properties.LoginProperty
import com.prirero.android.utils.websockets.WebSocketManager
import io.reactivex.Completable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import timber.log.Timber

/**
 * Bundle keys for the constructor arguments. Factory reads the same key strings written as
 * literals, so a change here must be matched there.
 */
const val PENDING_EVENT_ARG = "pending_event_arg"
const val ACTIVATION_CODE_ARG = "activation_code_arg"
const val PAX_FIELD_VALUE_ARG = "pax_field_value_arg"
const val PAX_FIELD_LABEL_ARG = "pax_field_label_arg"

private const val MIN_POSSIBLE_CODE_LENGTH = 4

/**
 * The constructor parameters come from the fragment's arguments through Factory. activationCode is
 * a var because activateWithCode overwrites it, and blockersAgreed re-runs activation with the
 * stored value. isTesting only suppresses the automatic start in init.
 */
class SyncViewModel(
        val prireRoApplication: PrireRoApplication,
        private val serviceManager: ServiceManager,
        var activationCode: String,
        val paxFieldLabel: String,
        val paxFieldValue: String,
        pendingEvent: PrireRoEvent?,
        private val isFromLoginScreen: Boolean,
        isTesting: Boolean = false,
        private val isInvitation: Boolean = false) : ViewModel() {

    /**
     * Set when the replication listener is registered in loadEventData. onCleared detaches the
     * listener and reports cancellation only when this is true.
     */
    private var activationStarted = false
    /**
     * Set once initializeDataTask's mandatory documents have all loaded. Together with
     * activationStarted, it separates a finished activation from one left midway.
     */
    private var activationFinished = false
    /**
     * Set when kickbacks finish loading and replication is about to begin. It stays null on the
     * pending-event path, which leaves replicationDuration unset.
     */
    private var replStart: Date? = null
    private var replEnd: Date? = null
    /**
     * Durations in whole seconds, sent to the UI in ActivationStatsSync. Any of them may still be
     * null when that event is sent.
     */
    private var viewCalculationDuration: Int? = null
    private var replicationDuration: Int? = null
    private var kickbackDuration: Int? = null
    private var activationStats: ActivationStats? = null
    /**
     * Copied into NodeInfo before ActivateByCodeTask runs, so the retry started by blockersAgreed
     * tells the node that the blockers were accepted.
     */
    private var agreedBlockers = false

    /**
     * Backing field for the UI stream. It is written with setValue on the main thread and with
     * postValue from callbacks that may run elsewhere.
     */
    private val _syncActions = MutableLiveData<SyncEvent>()
    val syncActions: LiveData<SyncEvent> = _syncActions

    /**
     * Creating the view model immediately starts activation or loading. Passing isTesting builds
     * it without these side effects.
     */
    init {
        if (!isTesting)
            checkActiveEvent(pendingEvent)
    }

    /**
     * The listener name must match the one used in loadEventData for the removal to find it.
     */
    override fun onCleared() {
        super.onCleared()
        if (activationStarted)
            ReplicationManager.replicatorsStatus.removeListener(SyncViewModel::class.simpleName ?: "SyncViewModel")
        checkIfActivationDownloadComplete()
    }

    /**
     * Called from onCleared. If the listener was registered but initializeDataTask never
     * succeeded, the activation is recorded as canceled.
     */
    private fun checkIfActivationDownloadComplete() {
        if (activationStarted && !activationFinished) {
            AnalyticManager.getInstance().add(ProcessActivationCanceledEvent())
        }
    }

    /**
     * Opens the websocket, starts navigation fetching if the initial load is incomplete, then
     * subscribes to the merged document reads. On success it starts the changes feed (only once
     * the initial load is done) and the directory inquirer, records analytics, and posts
     * LoadingCompleteSync via loadingComplete. If any mandatory read fails, it clears the active
     * event and posts error 1601.
     */
    @SuppressLint("CheckResult")
    private fun initializeDataTask(): Completable {
        WebSocketManager.getInstance().openIfEnabled()

        val activeEvent = prireRoApplication.activeEvent
        // Until indexing has marked the initial load complete (at the instant-activation start or
        // after an indexing failure), navigation documents are fetched by a separate task.
        if (!activeEvent.isInitialLoadCompleted)
            FetchAllNavsTask().execute()

        val completable = initializeGlobalEventData()
        completable.subscribe(Action {
            // The changes feed starts here only when the initial load is complete. Otherwise
            // flushOnDemandReplicationAndStartChangesFeed starts it after indexing.
            if (prireRoApplication.activeEvent.isInitialLoadCompleted)
                serviceManager.startChangesFeed()

            serviceManager.startDirectoryServiceInquirer()
            activationFinished = true

            activationStats?.let {
                AnalyticManager.getInstance().add(ProcessActivationEvent(it))
            }

            AnalyticManager.getInstance().add(UsageEvent())

            loadingComplete()
        }, Consumer<Throwable> { throwable ->
            onEventLoadingError(throwable, "Impossible to load mandatory docs, 1601")
            postError(1601, "instantiation.activation_assistance_noretry")
        })
        return completable
    }

    /**
     * Each read has its own subscriber that stores the result on the active event, and it is also
     * added as a Completable to the merge. The merge fails on the first error from any read not
     * wrapped in onErrorComplete, so the bottom nav and event document are optional while the
     * others are mandatory. Settings, app scripts and person extensions are read only when the
     * manifest or AppScripts enables them.
     */
    @SuppressLint("CheckResult")
    private fun initializeGlobalEventData(): Completable {
        val activeEvent = prireRoApplication.activeEvent
        val rxDatabase = activeEvent.rxDatabase
        val completableList: MutableList<Completable> = ArrayList()

        //nav doc
        val spotManNavCompletable = rxDatabase.getR(SpotManNavDoc::class.java, "nav_spotman")
        spotManNavCompletable.subscribe(Consumer { spotManNavDoc: SpotManNavDoc ->
            activeEvent.spotManDoc = spotManNavDoc
        }, Consumer { throwable: Throwable? -> logError(t = throwable) }
        )
        completableList.add(spotManNavCompletable.toCompletable())

        val bottomNavCompletable = rxDatabase.getR(BottomNavDoc::class.java, "nav_navigation_bar")
        bottomNavCompletable.subscribe(Consumer { bottomNavDoc: BottomNavDoc -> activeEvent.bottomNavDoc = bottomNavDoc }, Consumer { throwable: Throwable? -> Timber.i("Bottom nav is not configured for this event") }
        )
        // A missing bottom nav is only logged at info level and does not fail the merge.
        completableList.add(bottomNavCompletable.toCompletable().onErrorComplete())

        //translations
        val translationsCompletable = rxDatabase.getR(MutableMap::class.java, "i18n")
        translationsCompletable.subscribe(Consumer { translationDocument: MutableMap<*, *> ->
            activeEvent.translationDocument = translationDocument as Map<String, Any>
        }, Consumer { throwable: Throwable? -> logError(t = throwable) }
        )
        completableList.add(translationsCompletable.toCompletable())

        //config
        val configCompletable = rxDatabase.getR(ConfigDocument::class.java, "config")
        configCompletable.subscribe(Consumer { configDoc: ConfigDocument ->
            activeEvent.configDoc = configDoc
            // Besides storing the config on the event, the service manager is given it from this
            // success callback.
            serviceManager.loadConfigDocument(configDoc)
        }, Consumer { throwable: Throwable? -> logError(t = throwable) }
        )
        completableList.add(configCompletable.toCompletable())

        //activated person
        val activatedPersonCompletable = rxDatabase.getR(MutableMap::class.java, activeEvent.personId)
        // The person document is keyed by the active event's personId. Its map representation,
        // plus the server auth key, becomes the AsActPax properties.
        activatedPersonCompletable.subscribe(Consumer { activatedPersonMap: MutableMap<*, *> ->
            val activatedPerson = ActivatedPerson.newInstance(activatedPersonMap)
            AsActPax.setProperties(activatedPerson.mapRepresentation())
            AsActPax.addProperty("auth_key", activeEvent.serverAuthKey)
            activeEvent.activatedPerson = activatedPerson
        }, Consumer { throwable: Throwable? -> logError(t = throwable) }
        )
        completableList.add(activatedPersonCompletable.toCompletable())

        val eventDocCompletable = rxDatabase.getR(EventDocument::class.java, activeEvent.eventId)
        // Besides storing the event document, this derives the parent event and category id from
        // it and refreshes MeDoc.
        eventDocCompletable.subscribe(Consumer { eventDoc: EventDocument ->
            activeEvent.eventDoc = eventDoc
            activeEvent.parentEvent = eventDoc.getParentEvent()
            activeEvent.categoryId = eventDoc.getCategoryId()
            MeDoc.getAndSaveAsync()
        }, Consumer { throwable: Throwable -> logError("event document not found for event: " + activeEvent.eventId, throwable) }
        )
        // A missing event document is logged with the event id but does not fail activation.
        completableList.add(eventDocCompletable.toCompletable().onErrorComplete())

        // Settings are read only when the manifest declares context settings. The document is then
        // also registered for rendering under the settings global mapping.
        if (activeEvent.eventManifest.contextSettings != null) {
            //settings document
            val contsettCompletable = rxDatabase.getR(MutableMap::class.java, "settings")
            contsettCompletable.subscribe(Consumer { contsett: MutableMap<*, *> ->
                val settingsDocument = SettingsDocument.newInstance(contsett)
                activeEvent?.apply {
                    this.settingsDocument = settingsDocument
                    RenderValues.addGlobalMapping("settings", settingsDocument.asMap())
                }
            }, Consumer { throwable: Throwable -> logError("Unable to get the settings document", throwable) }
            )
            completableList.add(contsettCompletable.toCompletable())
        }

        // AppScripts
        if (AppScripts.appScriptsEnabled()) {
            val appScriptsCompletable = rxDatabase.getR(MutableMap::class.java, "appscripts")
            appScriptsCompletable.subscribe(Consumer { map: MutableMap<*, *> -> AppScripts.setSources(map as MutableMap<String, Any>) }
            ) { throwable: Throwable -> logError("Unable to read/initialize app-scripts doc", throwable) }
            completableList.add(appScriptsCompletable.toCompletable())
        }

        // activatedperson_extensions
        if (activeEvent.eventManifest.contextActivatedPersonExtensions != null) {
            val actPersonExtCompletable = rxDatabase.getR(ActivatedPersonExtensions::class.java, "activatedperson_extensions")
            actPersonExtCompletable
                    .subscribe({ actPersonDoc -> ActivatedPersonExtensionsHelper.updateActivatedPersonExtensionsAndRegisterListeners(actPersonDoc.dsValues) }
                    ) { throwable -> logError(t = throwable) }
            completableList.add(actPersonExtCompletable.toCompletable())
        }

        // Completes after every listed read completes, and errors if any read not wrapped in
        // onErrorComplete errors.
        return Completable.merge(completableList)
    }

    /**
     * Reports a successful login only when the flow started from the login screen. The activation
     * type is StandardPlus when both pax fields are filled.
     */
    internal fun trackAnalyticLoginEventSuccess() {
        if (isFromLoginScreen) {
            AnalyticManager.getInstance().add(LoginEvent(if (isStandardPlusAuth()) ActivationInfo.Type.StandardPlus else ActivationInfo.Type.Standard,
                    prireRoApplication.getAppBranding(), LoginProperty.State.Ok))
        }
    }

    /**
     * Stores the code even when it is rejected, so a later blockersAgreed retries with it. A valid
     * code sets the reporting username and starts the node lookup chain.
     */
    internal fun activateWithCode(code: String) {
        activationCode = code
        if (isActivationCodeValid(activationCode)) {
            setReportUsername(activationCode)
            startActivation(activationCode)
        }
    }

    /**
     * Called after the user accepts the blockers posted as BlockersSync. The flag is carried into
     * NodeInfo on the new activation attempt.
     */
    fun blockersAgreed() {
        agreedBlockers = true
        activateWithCode(activationCode)
    }

    /**
     * True only for a non-null event whose kickbacks were already loaded.
     */
    internal fun canLoadPendingEvent(pendingEvent: PrireRoEvent?) = pendingEvent?.isKickbacksLoaded == true

    /**
     * Chooses the start path. A pending event with kickbacks is activated directly. Otherwise any
     * code from the pending event or the constructor starts a fresh activation, and with neither
     * the UI receives error 1601. For example, a pending event with actcode set but
     * isKickbacksLoaded false goes through activateWithCode with that code.
     */
    internal fun checkActiveEvent(pendingEvent: PrireRoEvent?) {
        val code = getActivationCode(pendingEvent)
        when {
            canLoadPendingEvent(pendingEvent) -> loadPendingEvent(pendingEvent!!)
            code.isNotEmpty() -> activateWithCode(code)
            else -> setError(1601, "general.operation_failed", "No event neither activation code provided. Nothing to activate!")
        }
    }

    /**
     * Order matters. The activated person's keys are filled in before replication starts and
     * before the AsEvent context is set, and loadEventData, which waits for replication, runs
     * last.
     */
    internal fun eventLoading() {
        setGlobalMappings()
        setActivatedPaxInfo()
        startServiceAndReplication()
        updateDeviceStatusDocument()
        setAsEvent()
        loadEventData()
    }

    /**
     * Runs asynchronously; a failure to clear the cache is only logged.
     */
    internal fun evictInstantActivationCache() {
        RxCache.Activation.evict().subscribe(Action {
            Timber.i("Online-Only RxCache cleaned")
        }, Consumer { throwable: Throwable? ->
            logError("Unable to clean RxCache", throwable)
        })
    }

    /**
     * Called after views are indexed, so on-demand replication is flushed before the changes feed
     * starts.
     */
    internal fun flushOnDemandReplicationAndStartChangesFeed() {
        ReplicationManager.flushReplication(ReplStreamType.ON_DEMAND)
        serviceManager.startChangesFeed()
    }

    /**
     * A non-empty actcode on the pending event wins over the constructor code. With neither, the
     * empty string tells checkActiveEvent there is nothing to activate.
     */
    internal fun getActivationCode(pendingEvent: PrireRoEvent?) = when {
        pendingEvent != null && isNotEmpty(pendingEvent.actcode) ->
            pendingEvent.actcode
        activationCode.isNotEmpty() ->
            activationCode
        else ->
            ""
    }

    /**
     * Codes of four characters or fewer are rejected: "ABCD" fails and "ABCDE" passes. The error
     * code depends on the auth mode, 1175 with pax fields and 1100 without, and the failure is
     * also sent to login analytics.
     */
    internal fun isActivationCodeValid(activationCode: String): Boolean {
        if (activationCode.length <= 4) {
            val errorCode: Int
            if (isStandardPlusAuth()) {
                errorCode = 1175
                setError(errorCode, "instantiation.activation_wrong_information")
            } else {
                errorCode = 1100
                setError(errorCode, "instantiation.invalid_activation_code")
            }
            trackAnalyticLoginEventFailed(errorCode)
            return false
        }
        return true
    }

    internal fun isNotEmpty(value: String) = !TextUtils.isEmpty(value)

    /**
     * StandardPlus authentication needs both the pax field label and its value; either one alone
     * counts as standard.
     */
    internal fun isStandardPlusAuth() = paxFieldValue.isNotEmpty() && paxFieldLabel.isNotEmpty()

    /**
     * With instant activation, or an event whose initial load is already done, the mandatory
     * documents are read right away. Otherwise they are read only after replication finishes and
     * IndexAllViewsTask succeeds or fails. The replication listener is registered only while the
     * initial load is incomplete.
     */
    internal fun loadEventData() {
        setSyncEvent(EventLoadingSync())
        val activeEvent = prireRoApplication.activeEvent

        val indexAllViewsTask = @SuppressLint("StaticFieldLeak")
        object : IndexAllViewsTask() {
            private var endIndexingViews: Date? = null

            // An indexing failure does not stop activation. The stats are still posted and,
            // outside instant activation, the mandatory documents are read anyway.
            override fun onError(throwable: Throwable?) {
                logError("Unable to index all views: ", throwable)
                setSyncEvent(ActivationStatsSync(kickbackDuration, replicationDuration, viewCalculationDuration))
                if (!activeEvent.isInstantActivationAllowed) {
                    initializeDataTask()
                }
            }

            override fun onPreExecute() {
                // replEnd is captured before indexing starts, so it marks both the end of
                // replication and the start of view calculation.
                replEnd = Date()
                // Only the kickback path sets replStart, so the pending-event path leaves
                // replicationDuration null.
                if (replStart != null)
                    replicationDuration = CouchTyper.toInt(replEnd!!.time - replStart!!.time) / 1000
            }

            override fun doInBackground(vararg params: Void?): Void? {
                super.doInBackground(*params)
                // Marked on the background thread after indexing, which later lets
                // initializeDataTask start the changes feed.
                prireRoApplication.activeEvent.isInitialLoadCompleted = true
                MeDoc.getAndSaveAsync()

                return null
            }

            /**
             * For displaying initial progress, start index progress
             *
             * @param values Progress values
             */
            override fun onProgressUpdate(vararg values: Int?) {
                // Progress arrives as done and total counts. It reaches the UI only when instant
                // activation is not allowed.
                Timber.i("Processing data " + values[0] + "/" + values[1])
                val processingProgressSync = ProcessingProgressSync(values[0] as Int, values[1] as Int)
                val activeEvent = prireRoApplication.activeEvent
                if (!activeEvent.isInstantActivationAllowed)
                    setSyncEvent(processingProgressSync)
            }

            /**
             * After the initial replication probably the views related docs are available.
             *
             * @param aVoid Void
             */
            override fun onSuccess(aVoid: Void?) {
                // viewCalculationDuration spans from replEnd, set in onPreExecute, to now, in
                // seconds.
                endIndexingViews = Date()
                viewCalculationDuration = CouchTyper.toInt((endIndexingViews!!.time - replEnd!!.time) / 1000)
                setSyncEvent(ActivationStatsSync(kickbackDuration, replicationDuration, viewCalculationDuration))
                onReplicationAndViewCalculationFinished()
                // Under instant activation, initializeDataTask already ran from loadEventData, so
                // it is not repeated here.
                if (!activeEvent.isInstantActivationAllowed) {
                    initializeDataTask()
                }
            }
        }

        // Instant activation reads the mandatory documents before replication ends, and an already
        // loaded event needs no replication wait.
        val isInstantActivationInitializationNeeded = activeEvent.isInitialLoadCompleted || activeEvent.isInstantActivationAllowed
        if (isInstantActivationInitializationNeeded) {
            initializeDataTask()
        }

        //Add a listener for replication progress, and once the inital replication is done, index all the views
        if (!activeEvent.isInitialLoadCompleted) {
            // From here on, onCleared must detach the listener and may report cancellation.
            activationStarted = true
            val listenerName = SyncViewModel::class.simpleName ?: "SyncViewModel"
            ReplicationManager.replicatorsStatus.addListener(listenerName, object : ReplicatorsStatusListener() {
                // The listener removes itself first, so the completion handling runs once. The
                // image path is computed on an IO thread while indexing starts.
                override fun onAllReplicationsFinished() {
                    ReplicationManager.replicatorsStatus.removeListener(listenerName)
                    Completable.fromAction { activeEvent.calculateEventImageFilePath() }
                            .subscribeOn(Schedulers.io())
                            .subscribe(Action { MeDoc.getAndSaveAsync() },
                                    Consumer { throwable: Throwable -> Timber.v(throwable) })
                    indexAllViewsTask.execute()
                }

                // A persistent replication error aborts loading: the active event is cleared and
                // error 1602 is posted.
                override fun onPersistentReplicationError(persistentReplicationError: Throwable?, replType: ReplStreamType?) {
                    ReplicationManager.replicatorsStatus.removeListener(listenerName)
                    val message = "Unable to perform initial replication of  " + activeEvent.eventId + " (" + replType + "): " + persistentReplicationError
                    ReportingUtils.leaveBreadcrumb(message)
                    onEventLoadingError(persistentReplicationError, message)
                    postError(1602, "instantiation.activation_assistance")
                }

                override fun onProgressChanged(completedDoc: Int, totalDocs: Int) {
                    // A zero total is ignored. Progress is posted only outside instant activation,
                    // using postValue so the callback thread does not matter.
                    if (totalDocs == 0) return
                    if (!activeEvent.isInstantActivationAllowed) {
                        val downloadingProgressSync = DownloadingProgressSync(completedDoc, totalDocs)
                        postSyncEvent(downloadingProgressSync)
                    }
                }
            })
        }
    }

    /**
     * Activates an event that already has kickbacks and goes straight to eventLoading. Both
     * service and workflow failures show error 1480.
     */
    internal fun loadPendingEvent(pendingEvent: PrireRoEvent) {
        val activateEventTask = object : ActivateEventTask() {
            override fun onServiceError(e: BackEndTask.BackEndException) {
                super.onServiceError(e)
                setError(1480, "general.operation_failed")
            }

            override fun onWorkflowError(t: Throwable?) {
                Timber.w(t)
                super.onWorkflowError(t)
                setError(1480, "general.operation_failed")
            }

            override fun onSuccess(aVoid: Void?) {
                super.onSuccess(aVoid)
                eventLoading()
            }
        }
        activateEventTask.execute(pendingEvent)
    }

    /**
     * Clears the replicating flag, then confirms completion only if the active event is still set.
     * onEventLoadingError may have nulled it, in which case error 1601 is posted instead.
     */
    internal fun loadingComplete() {
        serviceManager.setNewEventReplicating(false)

        if (prireRoApplication.activeEvent != null) {
            postSyncEvent(LoadingCompleteSync())
        } else {
            onEventLoadingError(IllegalStateException("No active event. Unable to finish activation."), "Unexpected situation occurred!")
            postError(1601, "instantiation.activation_assistance_noretry")
        }
    }

    /**
     * An empty message logs the throwable alone.
     */
    internal fun logError(message: String = "", t: Throwable?) {
        if (message.isEmpty()) Timber.e(t) else Timber.e(t, message)
    }

    internal fun logHandledException(t: Throwable?, message: String) =
            ReportingUtils.logHandledException(t, message)

    internal fun logMessage(msg: String) = Timber.v(msg)

    internal fun logWarning(msg: String) = Timber.w(msg)

    /**
     * Clearing the application's active event means later steps see no active event;
     * loadingComplete checks for that.
     */
    internal fun onEventLoadingError(throwable: Throwable?, logMessage: String) {
        logError("Unable to load event data: $logMessage", throwable)
        logHandledException(throwable, logMessage)
        prireRoApplication.activeEvent = null
    }

    /**
     * Runs after views are indexed. It refreshes rendering mappings, starts the changes feed,
     * notifies in-app listeners by local broadcast and drops the online-only cache.
     */
    internal fun onReplicationAndViewCalculationFinished() {
        setGlobalMappings()
        flushOnDemandReplicationAndStartChangesFeed()
        sendEventDataReplicatedAndCalculatedBroadcast()
        evictInstantActivationCache()
        logMessage("Initial loading and views' calculation is completed - offline mode is ON")
    }

    /**
     * The postValue variant, for callbacks off the main thread. If several values are posted
     * before the main thread runs, LiveData delivers only the last one.
     */
    internal fun postError(code: Int, keyVal: String, logOnlyMsg: String = "") {
        postSyncEvent(ErrorSync(code, keyVal))
        logError(logOnlyMsg, null)
    }

    internal fun postSyncEvent(syncEvent: SyncEvent) = _syncActions.postValue(syncEvent)

    internal fun sendEventDataReplicatedAndCalculatedBroadcast() {
        val bcManager = LocalBroadcastManager.getInstance(prireRoApplication)
        bcManager.sendBroadcast(InAppNotificationIntent("event_data_replicated_and_calculated"))
    }

    /**
     * After the kickbacks were received the activated pax details are available
     */
    internal fun setActivatedPaxInfo() {
        val activeEvent = prireRoApplication.activeEvent
        if (activeEvent != null && activeEvent.activatedPerson != null) {
            val ap = activeEvent.activatedPerson
            // The keys and person id live on the event; copying them onto the person object keeps
            // the two consistent before replication starts.
            ap.serverAuthKey = activeEvent.serverAuthKey
            ap.privateKey = activeEvent.privateKey
            ap.id = activeEvent.personId
            activeEvent.activatedPerson = ap
        } else {
            logWarning("Active event or ActivatedPerson data are NULL!")
        }
    }

    /**
     * Publishes the active event's identifiers to the script context. Node information is set only
     * when the event has a node URL.
     */
    internal fun setAsEvent() {
        val activeEvent = prireRoApplication.activeEvent
        AsEvent.eid = activeEvent.eventId
        AsEvent.appeid = PrireRoApi.getEventLocalDatabaseKey(activeEvent)
        AsEvent.uuid = activeEvent.activationUuid
        AsEvent.pid = activeEvent.personId
        AsEvent.actcode = activeEvent.actcode
        AsEvent.shortcode = activeEvent.shortCode
        activeEvent.nodeUrl?.let { AsNode.setNodeInfo(PrireRoApi.getNodeApiEventUrl(activeEvent), activeEvent.nodeDbUuid) }
    }

    /**
     * The setValue variant, which must be called on the main thread, like the task callbacks that
     * use it.
     */
    internal fun setError(errorCode: Int, keyVal: String, logOnlyMsg: String = "") {
        setSyncEvent(ErrorSync(errorCode, keyVal))
        logError(logOnlyMsg, null)
    }

    internal fun setGlobalMappings() = RenderValues.addGlobalMappings()

    internal fun setReportUsername(activationCode: String) =
            ReportingUtils.setUsername(ReportingUtils.UserName.fromActivationCode(activationCode))

    internal fun setSyncEvent(syncEvent: SyncEvent) = _syncActions.setValue(syncEvent)

    /**
     * Builds the tasks innermost first but executes only taskFindNode. Each success starts the
     * next step: node lookup, activation by code, event activation, kickbacks, and finally
     * eventLoading. A null NodeInfo or PrireRoEvent ends the chain without any sync event.
     */
    internal fun startActivation(activationCode: String) {
        val kickBack = @SuppressLint("StaticFieldLeak")
        object : LoadKickbackTask() {
            var startKickbackTime: Date? = null

            // Kickbacks are processed only when instant activation is not allowed.
            override fun doInBackground() {
                val activeEvent = prireRoApplication.activeEvent
                // Process kickbacks only when instant activation is not allowed
                if (!activeEvent.isInstantActivationAllowed)
                    super.doInBackground()
            }

            override fun onPreExecute() {
                super.onPreExecute()
                startKickbackTime = Date()
            }

            // Marks kickbacks loaded, which canLoadPendingEvent checks, then measures kickback
            // time. For example, 12,500 ms between start and now gives 12 seconds after integer
            // division.
            override fun onSuccess() {
                if (prireRoApplication.activeEvent != null) {
                    prireRoApplication.activeEvent.isKickbacksLoaded = true
                }
                replStart = Date()
                kickbackDuration = (((replStart!!.time - startKickbackTime!!.time) / 1000).toInt())
                Timber.i("Kickbacks took " + kickbackDuration + " seconds to load")
                eventLoading()
            }
        }

        val activationTask = object : ActivateByCodeTask() {
            // Progress callbacks are throttled to at most one UI update per second of uptime.
            private var lastUiUpdateTime = 0L

            // Blockers are posted to the UI, which can call blockersAgreed to retry with consent.
            override fun onBlockersReceived(blockersInfo: BlockersInfo) {
                val blockers = blockersInfo.blockers
                postSyncEvent(BlockersSync(blockers))
            }

            override fun onPreExecute() {
                setSyncEvent(StartActivationSync())
            }

            override fun onProgressUpdate(vararg values: Int?) {
                val now = SystemClock.uptimeMillis()
                val delta = now - lastUiUpdateTime
                val minUiUpdateMs = TimeUnit.SECONDS.toMillis(1)
                if (delta < minUiUpdateMs) {
                    return
                }
                lastUiUpdateTime = now
                values[0]!!
            }

            override fun onSuccess(event: PrireRoEvent?) {
                trackAnalyticLoginEventSuccess()

                if (event != null) {
                    val activateEventTask = @SuppressLint("StaticFieldLeak")
                    object : ActivateEventTask() {
                        override fun onServiceError(e: BackEndTask.BackEndException) {
                            super.onServiceError(e)
                            setError(1480, "general.operation_failed")
                        }

                        override fun onWorkflowError(t: Throwable?) {
                            Timber.w(t)
                            super.onWorkflowError(t)
                            setError(1480, "general.operation_failed")
                        }

                        override fun onSuccess(aVoid: Void?) {
                            super.onSuccess(aVoid)
                            // The invitation flag is set on the event before kickbacks are fetched
                            // for it.
                            event.setIsInvitation(isInvitation)
                            //Fetch the kickbacks for this person and event
                            kickBack.setEvent(event)
                            kickBack.execute()
                        }
                    }
                    activateEventTask.execute(event)
                }
            }

            override fun onWorkflowError(t: Throwable?) {
                super.onWorkflowError(t)
                onEventLoadingError(t, "Activation at node failed: 1140")
                trackAnalyticLoginEventFailed(1140)
                setError(1140, "instantiation.activation_assistance")
            }

            // The node's own UI error code and message key are shown when present, falling back to
            // 1140 and the assistance message.
            override fun onServiceError(e: BackEndTask.BackEndException?) {
                super.onServiceError(e)
                disableLogging()
                onEventLoadingError(e, "Error at activation on node")
                trackAnalyticLoginEventFailed(e?.uiErrorCode)
                setError(e?.uiErrorCode ?: 1140, e?.uiMessageKey ?: "instantiation.activation_assistance")
            }
        }

        val taskFindNode = object : FindNodeTask() {
            override fun onSuccess(nodeInfo: NodeInfo?) {
                // Consent and pax fields travel in NodeInfo to ActivateByCodeTask.
                nodeInfo?.apply {
                    this.blockersAgreed = agreedBlockers
                    this.activationPlus = ActivationPlus(paxFieldLabel, paxFieldValue)
                    activationTask.execute(this)
                }
            }

            override fun onWorkflowError(t: Throwable?) {
                super.onWorkflowError(t)
                setError(1105, "instantiation.activation_assistance")
            }

            override fun onServiceError(e: BackEndTask.BackEndException?) {
                super.onServiceError(e)
                setError(1105, "instantiation.activation_assistance")
                trackAnalyticLoginEventFailed(e?.uiErrorCode)
            }
        }

        // The code is upper-cased with a fixed locale, so the result does not depend on the device
        // language. The second argument is the StandardPlus flag as text.
        taskFindNode.execute(
                activationCode.uppercase(Locale.ENGLISH),
                isStandardPlusAuth().toString()
        )
    }

    internal fun startReplication() {
        ReplicationManager.startReplication()
    }

    /**
     * Marks a new event as replicating (cleared again in loadingComplete) before waking the
     * service and starting replication.
     */
    internal fun startServiceAndReplication() {
        serviceManager.setNewEventReplicating(true)
        serviceManager.wakeup()
        startReplication()
    }

    /**
     * Failure counterpart of trackAnalyticLoginEventSuccess. It records the error code, which may
     * be null.
     */
    internal fun trackAnalyticLoginEventFailed(errorCode: Int?) {
        if (isFromLoginScreen) {
            AnalyticManager.getInstance().add(LoginEvent(if (isStandardPlusAuth()) ActivationInfo.Type.StandardPlus else ActivationInfo.Type.Standard,
                    prireRoApplication.getAppBranding(), LoginProperty.State.Ko, errorCode))
        }
    }

    internal fun updateDeviceStatusDocument() {
        DeviceStatus.updateDeviceStatusDocument(prireRoApplication)
    }

    /**
     * Requires a non-null bundle. Missing strings default to empty and a missing pending event
     * yields null, while the login-screen and invitation flags default to false when absent.
     */
    class Factory(
            val prireRoApplication: PrireRoApplication,
            private val serviceManager: ServiceManager,
            val bundle: Bundle?) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>) =
                SyncViewModel(
                        prireRoApplication,
                        serviceManager,
                        bundle!!.getString("activation_code_arg", ""),
                        bundle.getString("pax_field_label_arg", ""),
                        bundle.getString("pax_field_value_arg", ""),
                        bundle.getSerializable("pending_event_arg") as PrireRoEvent?,
                        bundle.getBoolean("open_from_login_screen"),
                        isInvitation = bundle.getBoolean("is_invitation"),
                ) as T
    }
}
