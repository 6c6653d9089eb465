package com.prirero.android.fragments.sync.data

/**
 * Sealed, so every subclass must be in this package and module.
 */
sealed class SyncEvent(private val isFloodAction: Boolean = false) {

    /**
     * Set by the first getContentIfNotHandled call; peekContent never sets it.
     */
    var hasBeenHandled = false
        private set

    open val type: SyncEventType = SyncEventType.UNKNOWN

    // Flood actions are returned every time; other events only once
    fun getContentIfNotHandled() = if (hasBeenHandled && !isFloodAction) null
        else this.also { hasBeenHandled = true }

    fun peekContent() = this
}
