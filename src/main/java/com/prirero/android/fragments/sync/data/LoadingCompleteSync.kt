/*
 * Payload-free EVENT_LOADING_COMPLETE event; getContentIfNotHandled returns it only on the first
 * call.
 */
package com.prirero.android.fragments.sync.data

class LoadingCompleteSync : SyncEvent() {
    override val type: SyncEventType = SyncEventType.EVENT_LOADING_COMPLETE
}
