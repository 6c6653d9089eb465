package com.prirero.player.controller

import com.prirero.android.PrireRoApplication

/**
 * The receiver is unused. Every caller gets the same main controller.
 */
fun Any.findMainController(): PrireRoPlayerController {
    return PrireRoPlayerControllerRepository.mainController()
}

/**
 * Holds the one app-wide controller that the feed, the virtual session and the picture-in-picture
 * player share; it is built on first use.
 */
object PrireRoPlayerControllerRepository {
    private var controller: PrireRoPlayerController? = null

    @JvmStatic
    fun mainController(): PrireRoPlayerController {
        return controller ?: PrireRoPlayerController(PrireRoApplication.getInstance()).also { controller = it }
    }
}
