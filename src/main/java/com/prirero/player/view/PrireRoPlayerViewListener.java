/*
 * Player view callbacks whose defaults forward to empty static bodies, so implementers override
 * only the events they need.
 */
package com.prirero.player.view;

public interface PrireRoPlayerViewListener {

	default void onFullScreenButtonClick() {
		PrireRoPlayerViewListenerDefaults.onFullScreenButtonClick(this);
	}

	default void onControlsVisibilityChange(boolean isVisible) {
		PrireRoPlayerViewListenerDefaults.onControlsVisibilityChange(this, isVisible);
	}
}
