package com.prirero.player.view;

/**
 * Callbacks from the player view: full-screen button taps, and the controls being shown or hidden.
 */
public interface PrireRoPlayerViewListener {

	void onFullScreenButtonClick();

	void onControlsVisibilityChange(boolean isVisible);
}
