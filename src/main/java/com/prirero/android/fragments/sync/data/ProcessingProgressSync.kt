/*
 * Processing progress as nullable current and total counts; as a flood action, every
 * getContentIfNotHandled call returns it.
 */
package com.prirero.android.fragments.sync.data

data class ProcessingProgressSync(val current: Int?, val total: Int?) : SyncEvent(isFloodAction = true) {
    override val type: SyncEventType = SyncEventType.PROCESSING_PROGRESS
}
