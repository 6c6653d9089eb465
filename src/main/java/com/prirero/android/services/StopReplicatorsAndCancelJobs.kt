/*
 * Stops replicators, cancels replication jobs, then cancels the supervisor job; each of the first
 * two steps has its own guard, so if one fails the rest still run.
 */
package com.prirero.android.services

import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

internal fun stopReplicatorsAndCancelJobs() {
    try {
        ReplicationManager.stopReplicators()
    } catch (e: Exception) {
        // Failures are logged and also reported to Crashlytics.
        Timber.e(e)
        FirebaseCrashlytics.getInstance().recordException(e)
    }
    try {
        ReplicationManager.cancelReplicationJobs()
    } catch (e: Exception) {
        Timber.e(e)
        FirebaseCrashlytics.getInstance().recordException(e)
    }

    // This runs outside any try block, so an exception here reaches the caller.
    ReplicationManager.supervisorJob.cancel()
}
