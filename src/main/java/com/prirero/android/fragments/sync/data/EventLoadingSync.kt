/*
 * Payload-free EVENT_LOADING event; getContentIfNotHandled hands it out only once, then returns
 * null.
 */
package com.prirero.android.fragments.sync.data

class EventLoadingSync : SyncEvent() {
    override val type: SyncEventType = SyncEventType.EVENT_LOADING
}
