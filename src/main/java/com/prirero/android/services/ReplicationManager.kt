/*
 * Keeps one set of Couchbase Lite replicators for the active event, holding each started
 * replicator in a map keyed by stream type and each scheduled rerun as a coroutine job keyed by
 * stream id. Replication parameters are built from replicationSettings and the active event,
 * converted to a map with Jackson, and handed to the couchbase manager, which returns a replicator
 * that is given auth headers and then started. ReplicatorsStatus reads the same replicator map to
 * turn change events into per-stream callbacks, an overall sync status, progress counts and
 * one-time completion handling for the event. ErrorReplicationData compares successive error
 * snapshots of one stream to decide when a failure counts as persistent, and EventSyncStatus ranks
 * statuses so the strongest one wins. replicationSettings must be assigned before any method that
 * reads it runs; replicationSettingsReady reports whether it has been.
 */
package com.prirero.android.services

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.SystemClock
import androidx.annotation.WorkerThread
import com.couchbase.lite.CouchbaseLiteException
import com.couchbase.lite.replicator.Puller
import com.couchbase.lite.replicator.Replication
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.convertValue
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.prirero.android.PrireRoApplication
import com.prirero.android.helpers.ConfigHelper
import com.prirero.android.helpers.NetworkHelper
import com.prirero.android.listeners.ReplicatorsStatusListener
import com.prirero.android.models.ConfigDocument
import com.prirero.android.models.MeDoc
import com.prirero.android.models.ReplSettings
import com.prirero.android.models.ReplStreamType
import com.prirero.android.models.ReplStreamType.AGENDA
import com.prirero.android.models.ReplStreamType.GLOBAL
import com.prirero.android.models.ReplStreamType.LIVE
import com.prirero.android.models.ReplStreamType.MODERATION
import com.prirero.android.models.ReplStreamType.ON_DEMAND
import com.prirero.android.models.ReplicationData
import com.prirero.android.models.PrireRoEvent
import com.prirero.android.models.navdoc.NavDoc
import com.prirero.android.reporting.ReportingUtils
import java.io.IOException
import java.net.URL
import java.util.Random
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * A singleton, so the maps, listeners and coroutine scope below are shared by every caller in the
 * process.
 */
object ReplicationManager {
    private const val REPLICATE_ACTION_DELAY = 2L

    private val mapper: ObjectMapper = jacksonObjectMapper()

    /**
     * Listeners keyed by id; adding a second listener under an id already present replaces the
     * first.
     */
    private val listeners = ConcurrentHashMap<String, ReplicatorsStatusListener>()

    internal var supervisorJob: CompletableJob = SupervisorJob()
    /**
     * Code launched here without a dispatcher starts on the main thread; the suspend helpers below
     * move their work to defaultIoDispatcher with withContext.
     */
    internal var scope = CoroutineScope(supervisorJob + Dispatchers.Main.immediate)
    /**
     * At most one pending job per stream id, because scheduleNextReplication cancels and replaces
     * any existing entry before storing a new one.
     */
    private var replicationJobMap = ConcurrentHashMap<String, Job>()

    /**
     * Every withContext call in this object uses this dispatcher, so replacing it moves all of
     * that work.
     */
    private var defaultIoDispatcher: CoroutineDispatcher = Dispatchers.IO

    /**
     * Also read by ReplicatorsStatus to match a change event to its stream and to add up document
     * counts.
     */
    internal var replicatorsMap = ConcurrentHashMap<ReplStreamType, Replication?>()
    internal var remoteDatabase: String? = null
    internal var nodeDbUuid: String? = null
    internal var bulkGet: Boolean = false
    private val connectivityManager: ConnectivityManager

    /**
     * Declared before the init block, so it already exists when init registers the reporting
     * listener.
     */
    val replicatorsStatus = ReplicatorsStatus()

    /**
     * Read by the flush, scheduling, delay and start methods; reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var replicationSettings: ReplSettings

    /**
     * Registers a listener that sends persistent replication errors to ReportingUtils; a later
     * addListener with the same id would replace it.
     */
    init {
        replicatorsStatus.addListener(
            "replication-issues-reporter",
            object : ReplicatorsStatusListener() {
                override fun onPersistentReplicationError(persistentError: Throwable, replType: ReplStreamType) {
                    ReportingUtils.logHandledException(persistentError, "Persistent replication error in " + replType.id)
                }
            }
        )
        connectivityManager = PrireRoApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    /**
     * Built on each call from the current active event, so every replicator gets the headers in
     * effect when it is set up.
     */
    private fun getAuthHeaders(): Map<String, Any?> {
        val application = PrireRoApplication.getInstance()
        return NetworkHelper.getServerAuthHeaders(application.activeEvent)
    }

    internal fun logError(message: String, args: Any? = null) {
        Timber.e(message, args)
    }

    /**
     * replicateActionBody runs on defaultIoDispatcher, and the optional delay is passed to it
     * unchanged.
     */
    internal suspend fun replicateAction(docType: ReplStreamType, delay: Long? = null): Unit = withContext(defaultIoDispatcher) {
        replicateActionBody(delay, docType)
    }

    /**
     * Removes whatever is stored under type, whether or not it is the same instance as repl.
     */
    internal fun stopAndRemoveReplicator(type: ReplStreamType, repl: Replication?) {
        repl?.stop()
        replicatorsMap.remove(type)
    }

    internal fun addReplicator(replStream: ReplStreamType, replicator: Replication?) {
        // ConcurrentHashMap doesn't accept null values. A replicator it replaces (a concurrent
        // flush started it) is stopped, so two never run for the same stream.
        if (replicator != null) {
            // put returns the previous value; the identity check keeps a replicator from stopping
            // itself when the same instance is added again.
            replicatorsMap.put(replStream, replicator)?.takeIf { it !== replicator }?.stop()
        } else {
            replicatorsMap.remove(replStream)
        }
        // Runs for null as well, where setUpChangeListener does nothing.
        replicatorsStatus.setUpChangeListener(replStream, replicator)
    }

    internal fun cancelReplicationJobs() {
        replicationJobMap.values.forEach {
            it?.cancel()
        }
        replicationJobMap.clear()
    }

    internal fun createReplicationDataForDocIds(replicationSettings: ReplSettings, type: ReplStreamType?, docsToReplicate: Set<String?>?, event: PrireRoEvent): ReplicationData {
        return ReplicationData.forDocIds(replicationSettings, type, docsToReplicate, event)
    }

    /**
     * Used when a flush names no streams, for example flushReplication(null) with rcouch sync off
     * gives GLOBAL, PERSONAL, UPSTREAM and ON_DEMAND.
     */
    internal fun defaultStreamTypesToFlush(): List<ReplStreamType> {
        return if (replicationSettings.isRcouchSyncEnabled) {
            mutableListOf(ReplStreamType.SYNCSTREAM, ReplStreamType.UPSTREAM, ReplStreamType.ON_DEMAND)
        } else {
            mutableListOf(
                ReplStreamType.GLOBAL, ReplStreamType.PERSONAL,
                ReplStreamType.UPSTREAM, ReplStreamType.ON_DEMAND
            )
        }
    }

    /**
     * A null type falls through to the default stream list via getStreamTypesToFlush.
     */
    fun flushReplication(replicationType: ReplStreamType?) {
        if (replicationType != null) {
            flushReplications(listOf(replicationType.id))
        } else {
            flushReplications(null)
        }
    }

    /**
     * Does nothing once the supervisor is cancelled; startReplication recreates it.
     */
    fun flushReplications() {
        logDebug("flushReplications")
        if (!supervisorJob.isCancelled) {
            flushReplication(null)
        }
    }

    /**
     * Adds a random 0 to repeatInterval-1 seconds to repeatInterval, e.g. 60 gives between 60000
     * and 119000 ms. Random.nextInt throws IllegalArgumentException if repeatInterval is zero or
     * negative.
     */
    internal fun getNextReplicationDelay(): Long {
        val randomSeconds = Random().nextInt(replicationSettings.repeatInterval)

        return TimeUnit.SECONDS.toMillis(
            replicationSettings.repeatInterval.toLong() + randomSeconds
        )
    }

    val replicators: Map<ReplStreamType, Replication?>
        get() = replicatorsMap

    /**
     * Ids are converted with ReplStreamType.from; those that give UNKNOWN are dropped and
     * duplicates are kept. A non-empty list of only unknown ids gives an empty result, not the
     * default list.
     */
    internal fun getStreamTypesToFlush(replIds: List<String>?): List<ReplStreamType> = when {
        replIds == null || replIds.isEmpty() -> defaultStreamTypesToFlush()
        else -> {
            val mutableReplIds = mutableListOf<ReplStreamType>()
            replIds
                .map { ReplStreamType.from(it) }
                .forEach { if (ReplStreamType.UNKNOWN != it) mutableReplIds.add(it) }
            mutableReplIds
        }
    }

    /**
     * A continuous replicator counts as running while ACTIVE or IDLE, a one-shot one only while
     * ACTIVE.
     */
    internal fun isReplicationRunning(replication: Replication) =
        replication.isRunning &&
            (
                replication.status == Replication.ReplicationStatus.REPLICATION_ACTIVE ||
                    (
                        replication.isContinuous &&
                            replication.status == Replication.ReplicationStatus.REPLICATION_IDLE
                        )
                )

    /**
     * Also true for a running continuous replicator when the settings now ask for repeated
     * replication.
     */
    internal fun isRestartRequired(replication: Replication) =
        !isReplicationRunning(replication) || isSwitchFromContinuousToRepeatedRequired(replication)

    /**
     * Only the change from continuous to repeated is detected; a repeated replicator never needs a
     * switch here.
     */
    internal fun isSwitchFromContinuousToRepeatedRequired(replication: Replication) =
        if (replication.isContinuous) {
            ReplicationData.ReplicationType.fromString(replicationSettings.type).isContinuous.not()
        } else {
            false
        }

    internal fun logDebug(message: String) {
        Timber.d(message)
    }

    internal fun logWarning(message: String, args: Any?) {
        Timber.w(message, args)
    }

    /**
     * The map produced here is the input that couchbaseManager.getReplicator expects in
     * startReplication.
     */
    internal fun mapReplicationData(replData: ReplicationData): Map<String, Any?> = mapper.convertValue(replData, MapReplicationDataTypeReference())

    internal suspend fun performOnDemandReplication(replStream: ReplStreamType) = withContext(defaultIoDispatcher) {
        logDebug("performOnDemandReplication - starting")
        performOnDemandReplicationBody(replStream)

        logDebug("performOnDemandReplication - done")
    }

    @Throws(Exception::class)
    internal suspend fun performReplication(
        replicationStreamType: ReplStreamType,
        docsToReplicate: Set<String?>?
    ) = withContext(defaultIoDispatcher) {
        logDebug("performReplication: $replicationStreamType")

        performReplicationBody(replicationStreamType, docsToReplicate)
    }

    /**
     * Same as the two-argument form with no document id filter.
     */
    internal suspend fun performSafeReplication(replStream: ReplStreamType?) {
        performSafeReplication(replStream, null)
    }

    /**
     * A cancelled supervisor can't start new jobs, so a fresh supervisor and scope are created.
     */
    internal fun recreateScopeIfSupervisorIsCancelled() {
        if (supervisorJob.isCancelled) {
            supervisorJob = SupervisorJob()
            scope = CoroutineScope(supervisorJob + Dispatchers.Main.immediate)
        }
    }

    /**
     * The reload runs on defaultIoDispatcher and is skipped entirely while the supervisor is
     * cancelled.
     */
    fun reloadReplicationSettings() {
        logDebug("reloadReplicationSettings")
        if (!supervisorJob.isCancelled) {
            scope.launch(defaultIoDispatcher) { reloadReplicationSettingsBody() }
        }
    }

    internal fun replicationSettingsReady() = this::replicationSettings.isInitialized

    /**
     * Events marked online-only are skipped, so no replication starts for them.
     */
    internal suspend fun runReplication(replStream: ReplStreamType) = withContext(defaultIoDispatcher) {
        if (!PrireRoApplication.getInstance().activeEvent.isOnlineOnly) {
            logDebug("runReplication: $replStream")
            runReplicationBody(replStream)
        }
    }

    /**
     * A null stream does nothing. The previous job for the stream is cancelled first, then the new
     * job is stored under the stream id.
     */
    internal fun scheduleNextReplication(replicationStreamType: ReplStreamType?) {
        replicationStreamType?.also { replType ->
            unscheduleNextReplication(replType)
            replicationJobMap[replType.id] = scope.launch {
                // A continuous stream is checked every pollInterval seconds; a repeated one runs
                // again after the repeat interval (ScheduleNextReplicationStep.kt).
                if (ReplicationData.ReplicationType.fromString(replicationSettings.type).isContinuous) {
                    // pollInterval is in seconds, e.g. 30 waits 30000 ms before runReplication.
                    delay(TimeUnit.SECONDS.toMillis(replicationSettings.pollInterval.toLong()))
                    runReplication(replType)
                } else scheduleNextReplicationStep(replType)
            }
        }
    }

    /**
     * Called by startReplication before start(), so the first request already carries the headers.
     */
    internal fun setReplicationHeaders(replicator: Replication) {
        replicator.setHeaders(getAuthHeaders())
    }

    /**
     * Replaces the dispatcher used by every withContext call in this object.
     */
    internal fun setTestingDispatcher(testingDispatcher: CoroutineDispatcher) {
        defaultIoDispatcher = testingDispatcher
    }

    internal fun setTestingReplicationMapJobs(testingReplicationJobMap: ConcurrentHashMap<String, Job>) {
        replicationJobMap = testingReplicationJobMap
    }

    internal fun setTestingReplicatorsMap(testingReplicatorsMap: ConcurrentHashMap<ReplStreamType, Replication?>) {
        replicatorsMap = testingReplicatorsMap
    }

    internal fun setTestingScope(testingScope: CoroutineScope) {
        scope = testingScope
    }

    @Throws(CouchbaseLiteException::class)
    fun startDocsReplication(docsToReplicate: Set<String?>?, type: ReplStreamType?): Replication? {
        val application = PrireRoApplication.getInstance()
        if (application.activeEvent?.isOnlineOnly == true) {
            return try {
                Puller(
                    null, URL("http://foo.bar"), null, null, false,
                    false, false, 0, NetworkHelper.PrireRoHttpClientFactory(), null
                )
            } catch (e: Exception) {
                null
            }
        }
        var replicator: Replication? = null
        if (docsToReplicate != null && !docsToReplicate.isEmpty() && application.activeEvent != null) {
            val replicationData = createReplicationDataForDocIds(
                replicationSettings, type, docsToReplicate,
                application.activeEvent
            )
            replicator = startReplication(replicationData)
        }
        return replicator
    }

    @Throws(Exception::class)
    internal fun startOnDemandReplication(replicationStream: ReplStreamType?, docsToReplicate: Set<String?>?): Replication? {
        val application = PrireRoApplication.getInstance()
        val replicationData = ReplicationData.forStreamTypeAndDocIds(
            replicationSettings, replicationStream,
            docsToReplicate, application.activeEvent
        )
        return startReplication(replicationData)
    }

    fun startReplication() {
        logDebug("startReplication")

        // Lets startReplication be called again after the supervisor was cancelled, since the new
        // launch needs a live parent.
        recreateScopeIfSupervisorIsCancelled()
        scope.launch { startReplicationStep() }
    }

    @Throws(Exception::class)
    internal fun startReplication(replStream: ReplStreamType?): Replication? {
        val application = PrireRoApplication.getInstance()
        val replicationData = ReplicationData.forStreamType(replicationSettings, replStream, application.activeEvent)
        return startReplication(replicationData)
    }

    internal suspend fun startReplicators() = withContext(defaultIoDispatcher) {
        logDebug("startReplicators")
        startReplicatorsStep()
    }

    fun stopReplication() {
        logDebug("stopReplication")

        stopReplicatorsAndCancelJobs()
    }

    /**
     * Only IllegalStateException is caught, so one failing stop does not keep the rest from
     * stopping; the map is cleared afterwards either way.
     */
    internal fun stopReplicators() {
        replicatorsMap.values.forEach { replication ->
            replication?.also {
                try {
                    it.stop()
                } catch (ex: IllegalStateException) {
                    logWarning("Unable to stop replicator. Was event switched or removed?", ex)
                }
            }
        }
        replicatorsMap.clear()

        logDebug("Replication Service stopped: $this")
    }

    /**
     * Jobs are cancelled before the replicators stop, so no scheduled run is still pending once
     * the map is cleared.
     */
    internal suspend fun stopReplicatorsAndCancelReplicationJobs() = withContext(defaultIoDispatcher) {
        cancelReplicationJobs()
        stopReplicators()
    }

    internal fun unscheduleNextReplication(replicationStreamType: ReplStreamType?) {
        replicationStreamType?.also {
            replicationJobMap[it.id]?.cancel()
            replicationJobMap.remove(it.id)
        }
    }

    /**
     * Exceptions are logged and swallowed for every stream except LIVE, which rethrows them to the
     * caller.
     */
    internal suspend fun performSafeReplication(
        replStream: ReplStreamType?,
        docsToReplicate: Set<String?>?
    ): Unit = withContext(defaultIoDispatcher) {
        logDebug("performSafeReplication: $replStream")

        try {
            performSafeReplicationBody(replStream, docsToReplicate)
        } catch (e: Exception) {
            logError("Error in performSafeReplication($replStream)", e.message)
            if (replStream == LIVE) {
                throw e
            }
        }
    }

    fun flushReplications(ids: List<String>?) {
        // Launched in the shared scope, so it starts on the main thread and stops with the
        // supervisor.
        scope.launch { flushReplicationAction(ids) }
    }

    @Throws(CouchbaseLiteException::class)
    internal fun startReplication(replicationData: ReplicationData): Replication? {
        if (!replicationData.isValid) return null

        val application = PrireRoApplication.getInstance()

        val map = mapReplicationData(replicationData)
        val replication = application.couchbaseManager.getReplicator(map)
        setReplicationHeaders(replication)
        replication.start()
        return replication
    }

    /**
     * Totals over all tracked replicators; anyDocLoaded is true once at least one change has been
     * completed.
     */
    class ReplicationsSummary(
        val replicatedDocs: Int,
        val totalDocs: Int,
        val eventSyncStatus: EventSyncStatus,
        val isContinuous: Boolean
    ) {
        fun anyDocLoaded(): Boolean {
            return replicatedDocs != 0
        }
    }

    class ReplicatorsStatus {
        /**
         * Per stream, error snapshots keyed by stack trace. Arrays hash by identity, so lookups
         * scan the keys with contentEquals instead of using get.
         */
        private var lastReplicationErrors: MutableMap<ReplStreamType, MutableMap<Array<StackTraceElement>?, ErrorReplicationData>> = HashMap()
        private val changeListener = object : Replication.ChangeListener {
            override fun changed(event: Replication.ChangeEvent) {
                val replication = event.source
                // The stream is found by comparing identity with the stored replicators; a
                // replicator that is not in the map gives a null type but still notifies
                // listeners.
                val type = replicatorsMap.entries.firstOrNull { it.value === replication }?.key
                type?.also { trackPersistentReplicationError(it, replication) }
                notifyReplicationRelatedListeners(type, replication)
            }
        }
        /**
         * Starts as ACTIVE and changes only in notifyReplicationRelatedListeners, which reports
         * each change.
         */
        var currentEventSyncStatus = EventSyncStatus.REPLICATION_ACTIVE
            private set

        @Synchronized
        internal fun trackPersistentReplicationError(type: ReplStreamType, replication: Replication) {
            val replicatorErrors = lastReplicationErrors[type]
                ?: HashMap<Array<StackTraceElement>?, ErrorReplicationData>().apply {
                    lastReplicationErrors[type] = this
                }

            val replStatusTracker: ErrorReplicationData = ErrorReplicationData.from(replication)
            val lastKey = replicatorErrors.keys.firstOrNull { it.contentEquals(replStatusTracker.stackTrace) }
            val lastStats = lastKey?.let { replicatorErrors[it] }

            if (replStatusTracker.hasError() && NetworkHelper.isOnline()) {
                if (replStatusTracker.isPersistentError(lastStats)) {
                    for (listener in listeners.values) {
                        // error is non-null here because isPersistentError requires hasError.
                        listener.onPersistentReplicationError(replStatusTracker.error!!, type)
                    }
                } else if (replStatusTracker.hasLessDocToReplicate(lastStats)) {
                    // An existing key with the same trace is reused, so each distinct trace keeps
                    // one entry.
                    replicatorErrors[lastKey ?: replStatusTracker.stackTrace] = replStatusTracker
                }
            } else if (replStatusTracker.anyDocLoaded) {
                lastReplicationErrors.remove(type)
            }
        }

        @Synchronized
        fun addListener(
            listenerId: String,
            listener: ReplicatorsStatusListener
        ) {
            listeners[listenerId] = listener
        }

        /**
         * Sums counts over non-null replicators and keeps the highest-priority status. A
         * replicator with an error while offline forces OFFLINE, which nothing outranks. Example:
         * LIVE ACTIVE and GLOBAL IDLE give ACTIVE; an empty map gives IDLE.
         */
        val currentReplicationsSummary: ReplicationsSummary
            get() {
                var status = EventSyncStatus.REPLICATION_IDLE
                var replicatedDocs = 0
                var totalDocs = 0
                var isContinuous = false
                for (replication in replicatorsMap.values) {
                    if (replication == null) {
                        continue
                    }
                    replicatedDocs += replication.completedChangesCount
                    totalDocs += replication.changesCount
                    isContinuous = isContinuous || replication.isContinuous
                    val replicationSyncStatus = EventSyncStatus.from(replication.status)
                    if (replicationSyncStatus.hasHigherPriority(status)) {
                        status = replicationSyncStatus
                    }
                    if (replication.lastError != null && !NetworkHelper.isOnline()) {
                        status = EventSyncStatus.REPLICATION_OFFLINE
                    }
                }

                val cm = connectivityManager
                val activeNetwork: NetworkInfo? = cm.activeNetworkInfo
                val isConnected: Boolean =
                    activeNetwork?.isConnectedOrConnecting == true
                // No active network that is connected or connecting gives OFFLINE, whatever the
                // replicators report.
                val finalStatus = if (!isConnected) {
                    EventSyncStatus.REPLICATION_OFFLINE
                } else {
                    status
                }

                return ReplicationsSummary(replicatedDocs, totalDocs, finalStatus, isContinuous)
            }

        val replicators: Map<ReplStreamType, Replication?>
            get() = replicatorsMap

        @WorkerThread
        fun notifyReplicationRelatedListeners(
            type: ReplStreamType?,
            replication: Replication?
        ) {
            val application = PrireRoApplication.getInstance()
            for (listener in listeners.values) {
                listener.onSingleReplicationStatusChanged(type, replication)
            }
            val summary = currentReplicationsSummary
            if (currentEventSyncStatus != summary.eventSyncStatus) {
                currentEventSyncStatus = summary.eventSyncStatus
                for (listener in listeners.values) {
                    listener.onEventSyncStatusChanged(currentEventSyncStatus)
                }
            }
            // Finished means something has loaded and the status is IDLE, STOPPED or UNDEFINED;
            // e.g. 10 replicated docs while IDLE counts, while ACTIVE it does not.
            val isEventSyncFinished = summary.anyDocLoaded() &&
                !currentEventSyncStatus.hasHigherPriority(EventSyncStatus.REPLICATION_STOPPED)
            // A continuous setup that has loaded documents and has gone offline also counts as
            // finished.
            val isOfflineReplicationFinished =
                summary.isContinuous && summary.anyDocLoaded() && currentEventSyncStatus == EventSyncStatus.REPLICATION_OFFLINE
            if (isEventSyncFinished || isOfflineReplicationFinished) {
                val event = application.activeEvent

                // Only the first completion for an event checks the mandatory documents and
                // updates the me doc; after that every qualifying notification fires
                // onAllReplicationsFinished directly.
                if (!event.isInitialReplicationCompleted) {
                    try {
                        validateMandatoryDocsExistence()
                        // The flag is set before the asynchronous MeDoc update.
                        // onAllReplicationsFinished fires only after MeDoc.put completes or fails.
                        event.isInitialReplicationCompleted = true

                        MeDoc
                            .get()
                            .flatMapCompletable { meDoc ->
                                val app = PrireRoApplication.getInstance()
                                // The me doc's entry of the active event takes its current state.
                                meDoc.events[MeDoc.getEventUniqueCacheDirName(app.activeEvent)] = app.activeEvent

                                // Becomes true when it was false; when it was true, it stays true
                                // only if the current config reports mandatory profile fields
                                // missing from the application's me doc.
                                meDoc.isUnboarded =
                                    !meDoc.isUnboarded ||
                                        !ConfigHelper.getCurrentConfig(true).mandatoryProfileFieldsExistOnMeDoc(
                                            PrireRoApplication.getInstance().meDoc
                                        )

                                MeDoc.put(meDoc)
                            }
                            .subscribe({
                                for (listener in listeners.values) {
                                    listener.onAllReplicationsFinished()
                                    // Tracked error history is cleared on the success path only.
                                    synchronized(this@ReplicatorsStatus) { lastReplicationErrors.clear() }
                                }
                            }, { e ->
                                Timber.e(e, "Unable to update the me doc after initial replication")
                                // A failed me doc update still reports completion to every
                                // listener.
                                for (listener in listeners.values) {
                                    listener.onAllReplicationsFinished()
                                }
                            })
                    } catch (e: IOException) {
                        // The exception is thrown before the flag is set, so the flag stays false
                        // and the check runs again on the next qualifying notification.
                        Timber.e(e, "Some mandatory docs are missing, replication falsely marked as completed. Ignoring... ")
                    }
                } else {
                    for (listener in listeners.values) {
                        listener.onAllReplicationsFinished()
                    }
                }
            }
            if (summary.anyDocLoaded()) {
                for (listener in listeners.values) {
                    listener.onProgressChanged(summary.replicatedDocs, summary.totalDocs)
                }
            }
        }

        fun removeListener(listenerId: String) {
            listeners.remove(listenerId)
        }

        /**
         * type is not used, and a null replication is ignored.
         */
        fun setUpChangeListener(type: ReplStreamType?, replication: Replication?) {
            replication?.addChangeListener(ReplicatorsStatusChangeListener(this))
        }

        @WorkerThread
        @Throws(IOException::class)
        fun validateMandatoryDocsExistence() {
            val application = PrireRoApplication.getInstance()
            val event = application.activeEvent
            val db = event.deviceDatabase
            db.get(ConfigDocument::class.java, "config")
            db.get(NavDoc::class.java, "nav_spotman")

            @Suppress("UNCHECKED_CAST")
            db.get(Map::class.java as Class<Map<String, Any>?>, "i18n")
            val eventManifest = event.eventManifest
            eventManifest.homeBlocksConfig?.also {
                db.get(NavDoc::class.java, "nav_home")
            } ?: run {
                db.get(NavDoc::class.java, "nav_home1")
            }
        }
    }

    /**
     * An error snapshot of one replicator at one moment, created only through from.
     */
    class ErrorReplicationData private constructor(
        val error: Throwable?,
        private val errorTimeSinceBoot: Long,
        private val docsToReplicate: Int,
        val anyDocLoaded: Boolean
    ) {

        /**
         * Null when there is no error, which isPersistentError handles through contentEquals.
         */
        val stackTrace: Array<StackTraceElement>?
            get() = error?.stackTrace

        fun hasError() = error != null

        /**
         * True for the first snapshot, or when fewer documents remain than before and some have
         * loaded.
         */
        fun hasLessDocToReplicate(lastErrorReplData: ErrorReplicationData?): Boolean {
            return lastErrorReplData == null ||
                docsToReplicate < lastErrorReplData.docsToReplicate && anyDocLoaded
        }

        /**
         * Persistent means the same stack trace as the stored snapshot, more than one minute
         * later, with no fewer documents pending and at least one still pending. Example: 50
         * pending at 0 s and 50 at 61 s qualifies; 40 pending at 61 s does not.
         */
        fun isPersistentError(oldError: ErrorReplicationData?) =
            hasError() &&
                oldError != null && oldError.hasError() &&
                stackTrace.contentEquals(oldError.stackTrace) &&
                errorTimeSinceBoot > oldError.errorTimeSinceBoot + PERSISTENT_ERROR_INTERVAL_MILLIS &&
                docsToReplicate >= oldError.docsToReplicate &&
                docsToReplicate != 0

        companion object {
            /**
             * One minute, i.e. 60000 ms, compared against elapsedRealtime values.
             */
            private val PERSISTENT_ERROR_INTERVAL_MILLIS = TimeUnit.MINUTES.toMillis(1)

            fun from(replication: Replication): ErrorReplicationData {
                val error = replication.lastError
                // Documents still pending, e.g. 120 changes with 70 completed gives 50.
                val docsToReplicate = replication.changesCount - replication.completedChangesCount
                val anyDocLoaded = replication.completedChangesCount != 0
                // elapsedRealtime counts from boot, including deep sleep, so wall clock changes do
                // not affect the interval check.
                val errorTimeSinceBoot = SystemClock.elapsedRealtime()
                return ErrorReplicationData(error, errorTimeSinceBoot, docsToReplicate, anyDocLoaded)
            }
        }
    }

    /**
     * Priorities rank OFFLINE above ACTIVE, ACTIVE above STOPPED and STOPPED above IDLE; UNDEFINED
     * has -1 and never wins.
     */
    enum class EventSyncStatus(
        val replicationStatus: Replication.ReplicationStatus?,
        private val statusPriority: Int,
    ) {
        REPLICATION_IDLE(Replication.ReplicationStatus.REPLICATION_IDLE, 0),
        REPLICATION_STOPPED(Replication.ReplicationStatus.REPLICATION_STOPPED, 1),
        REPLICATION_ACTIVE(Replication.ReplicationStatus.REPLICATION_ACTIVE, 2),
        REPLICATION_OFFLINE(Replication.ReplicationStatus.REPLICATION_OFFLINE, 3),
        UNDEFINED(null, -1);

        /**
         * Strictly greater, so equal statuses never replace one another.
         */
        fun hasHigherPriority(that: EventSyncStatus): Boolean {
            return statusPriority > that.statusPriority
        }

        companion object {
            fun from(replicationStatus: Replication.ReplicationStatus): EventSyncStatus {
                // Matches by identity with each entry's replication status; a status without an
                // entry gives UNDEFINED.
                return values().find { it.replicationStatus === replicationStatus } ?: UNDEFINED
            }
        }
    }
}
