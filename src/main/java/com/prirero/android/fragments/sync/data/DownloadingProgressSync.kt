/*
 * Download progress as nullable current and total counts, returned on every getContentIfNotHandled
 * call.
 */
package com.prirero.android.fragments.sync.data

data class DownloadingProgressSync(val current: Int?, val total: Int?) : SyncEvent(isFloodAction = true) {
    override val type: SyncEventType = SyncEventType.DOWNLOADING_PROGRESS
}
