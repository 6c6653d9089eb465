package com.prirero.player.controller

/**
 * The receiver is unused. Every caller gets the same main controller.
 */
fun Any.findMainController(): PrireRoPlayerController {
    return PrireRoPlayerControllerRepository.mainController()
}
