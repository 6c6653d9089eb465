/*
 * Loads the replsettings document from the active event's local database and stores it in
 * ReplicationManager, opening and caching that database first when needed. The first load only
 * stores the settings. Later loads compare the stored state with the new settings, covering type,
 * sync mode, remote endpoint, node database UUID and bulk options. A sync-mode switch stops the
 * replicators of the mode being left. Any change triggers a flush unless flushOnChange is false.
 */
package com.prirero.android.services

import com.couchbase.lite.util.Utils
import com.prirero.android.PrireRoApplication
import com.prirero.android.api.PrireRoApi
import com.prirero.android.api.PrireRoDatabase
import com.prirero.android.api.exceptions.DatabaseAccessException
import com.prirero.android.api.exceptions.DatabaseOperationException
import com.prirero.android.models.ReplSettings
import com.prirero.android.models.ReplStreamType
import com.prirero.android.models.PrireRoEvent
import com.prirero.android.tasks.LocalDbTask
import java.io.IOException
import timber.log.Timber

internal suspend fun ReplicationManager.loadReplicationSettings(flushOnChange: Boolean = true) {
    val application: PrireRoApplication = PrireRoApplication.getInstance()
    // Without an active event, or below without a device server, the function returns silently.
    var activeEvent: PrireRoEvent = application.activeEvent ?: return
    try {
        var eventDatabase: PrireRoDatabase? = activeEvent.eventDatabase
        if (eventDatabase == null) {
            val deviceServer = application.deviceServer ?: return

            val localName: String = PrireRoApi.getEventLocalDatabaseName(activeEvent)
            try {
                eventDatabase = deviceServer.openDatabase(localName, true)
                // Caching the opened database on the event lets the next load skip this step.
                activeEvent.setDeviceDatabase(eventDatabase)
            } catch (e: DatabaseAccessException) {
                // An access failure is rethrown as LocalDbException, keeping the original as its
                // cause.
                throw LocalDbTask.LocalDbException(
                    1481,
                    "general.operation_failed", e
                )
            }
        }
        var replicationSettings: ReplSettings
        try {
            replicationSettings = eventDatabase.get(ReplSettings::class.java, "replsettings")
        } catch (e: DatabaseOperationException) {
            // A missing or unreadable settings document falls back to defaults rather than
            // aborting the load.
            Timber.w("Unable to load replsettings doc in the db, use default values")
            replicationSettings = ReplSettings.newInstanceWithDefaultValues()
        }
        // This path ignores flushOnChange and leaves bulkGet unassigned, so the next load compares
        // the manifest flag against bulkGet's earlier value.
        if (!replicationSettingsReady()) {
            // Nothing loaded yet, so there is nothing to compare with.
            ReplicationManager.replicationSettings = replicationSettings
            return
        }
        val replicationTypeChanged = ReplicationManager.replicationSettings.type != replicationSettings.type
        val isRcouchEnabledChanged: Boolean = ReplicationManager.replicationSettings.isRcouchSyncEnabled != replicationSettings.isRcouchSyncEnabled
        if (isRcouchEnabledChanged) { // Stop the endpoints of the other sync mode.
            // Turning sync-stream mode on stops the global and personal replicators, and turning
            // it off stops the sync-stream one.
            if (replicationSettings.isRcouchSyncEnabled) {
                stopAndRemoveReplicator(ReplStreamType.GLOBAL, replicatorsMap.get(ReplStreamType.GLOBAL))
                stopAndRemoveReplicator(ReplStreamType.PERSONAL, replicatorsMap.get(ReplStreamType.PERSONAL))
            } else {
                stopAndRemoveReplicator(ReplStreamType.SYNCSTREAM, replicatorsMap.get(ReplStreamType.SYNCSTREAM))
            }
            activeEvent.isRcouchSyncEnabled = replicationSettings.isRcouchSyncEnabled
        }

        // Check if the endpoint has changed.
        val newRemoteDatabase: String = PrireRoApi.getNodeDatabaseUrl(activeEvent)
        val remoteDatabaseChanged: Boolean = remoteDatabase != newRemoteDatabase
        // remoteDatabase and nodeDbUuid are overwritten whether or not a flush follows, so each
        // change triggers at most one flush.
        remoteDatabase = newRemoteDatabase
        val didNodeDbUuidChanged = !Utils.isEqual(activeEvent.nodeDbUuid, nodeDbUuid)
        nodeDbUuid = activeEvent.nodeDbUuid
        val bulkGetChanged: Boolean
        val eventManifest: PrireRoEvent.EventManifest = activeEvent.eventManifest
        val bulkGetEnabled: Boolean = eventManifest.isBulkGetEnabled
        // For example, a batchSize going from 100 to 50 alone makes bulkGetChanged true, even when
        // the manifest flag is unchanged.
        bulkGetChanged = (ReplicationManager.bulkGet != bulkGetEnabled
                || !Utils.isEqual(ReplicationManager.replicationSettings.isIgnoreRemoved, replicationSettings.isIgnoreRemoved)
                || !Utils.isEqual(ReplicationManager.replicationSettings.batchSize, replicationSettings.batchSize))
        // Any single change in type, endpoint, node UUID, sync mode or bulk settings triggers one
        // flush (not on a start, which flushes next).
        if (flushOnChange && (replicationTypeChanged || remoteDatabaseChanged || didNodeDbUuidChanged
            || isRcouchEnabledChanged || bulkGetChanged)
        ) {
            // The new settings and bulkGet are assigned only after this call, so during the flush
            // they still hold their previous values.
            flushReplications()
        }
        // Storing after the comparison makes these values the baseline for the next load.
        ReplicationManager.replicationSettings = replicationSettings
        ReplicationManager.bulkGet = bulkGetEnabled
    } catch (e: IOException) {
        Timber.e(e, "Failed to load replication settings")
    }
}
