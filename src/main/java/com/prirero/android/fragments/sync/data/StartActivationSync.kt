/*
 * Payload-free START_ACTIVATION event; after the first getContentIfNotHandled call, later calls
 * get null.
 */
package com.prirero.android.fragments.sync.data

class StartActivationSync : SyncEvent() {
    override val type: SyncEventType = SyncEventType.START_ACTIVATION
}
