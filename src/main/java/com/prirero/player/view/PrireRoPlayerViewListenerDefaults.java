package com.prirero.player.view;

/**
 * Static bodies for PrireRoPlayerViewListener's callbacks. Both do nothing, so ignoring the events
 * is the default.
 */
public final class PrireRoPlayerViewListenerDefaults {

	public static void onControlsVisibilityChange(PrireRoPlayerViewListener prireRoPlayerViewListener, boolean isVisible) {

	}

	public static void onFullScreenButtonClick(PrireRoPlayerViewListener prireRoPlayerViewListener) {

	}

	private PrireRoPlayerViewListenerDefaults() {
	}
}
