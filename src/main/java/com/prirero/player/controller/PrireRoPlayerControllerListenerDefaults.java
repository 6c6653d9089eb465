/*
 * Empty static bodies for PrireRoPlayerControllerListener's loading-change and first-frame
 * callbacks; calling either does nothing.
 */
package com.prirero.player.controller;

public final class PrireRoPlayerControllerListenerDefaults {

	public static void onLoadingChanged(PrireRoPlayerControllerListener prireRoPlayerControllerListener, boolean isLoading) {

	}

	public static void onRenderedFirstFrame(PrireRoPlayerControllerListener prireRoPlayerControllerListener) {

	}

	private PrireRoPlayerControllerListenerDefaults() {
	}
}
