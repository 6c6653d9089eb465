package com.prirero.android.ui.layouts

import com.prirero.android.utils.websockets.WebSocketManager

/**
 * Hands the interaction signals of one live stream to its ClappingView.
 */
class ClapsSocketListener(
    val liveStreamId: String,
    listenerId: String,
    signalType: String,
    private val clappingView: ClappingView
) : WebSocketManager.AppWebSocketListener(listenerId, signalType) {

    @Suppress("UNCHECKED_CAST")
    override fun onSignalReceived(signal: Map<out String, *>?) {
        clappingView.handleSignal(signal as Map<Any, Any>?)
    }
}
