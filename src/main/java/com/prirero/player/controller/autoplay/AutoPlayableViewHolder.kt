package com.prirero.player.controller.autoplay

/**
 * A list item that can play its video on the main controller when scrolled into view.
 */
interface AutoPlayableViewHolder {
    fun isPlayable(): Boolean

    fun isStopped(): Boolean

    fun start()

    fun stop()
}
