package com.prirero.android.modules.watermark

import com.prirero.android.models.PrireRoEvent

/**
 * Whether the screen's "test" watermark shows: over a test event (its event document says so),
 * not over any other event; with no event the watermark is left as it is.
 */
class WatermarkViewModel(private val event: PrireRoEvent?) {

    enum class WatermarkState { VISIBLE, GONE, UNCHANGED }

    fun getState(): WatermarkState = when {
        event == null -> WatermarkState.UNCHANGED
        event.isTestEvent -> WatermarkState.VISIBLE
        else -> WatermarkState.GONE
    }
}
