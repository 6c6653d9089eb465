/*
 * Error event with a code and a message; getContentIfNotHandled returns it once, then null.
 */
package com.prirero.android.fragments.sync.data

data class ErrorSync(val errorCode: Int, val message: String) : SyncEvent() {
    override val type: SyncEventType = SyncEventType.ERROR
}
