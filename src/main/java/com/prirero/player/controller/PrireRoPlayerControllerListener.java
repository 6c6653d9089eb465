package com.prirero.player.controller;

/**
 * Callbacks from a PrireRoPlayerController to the views that show its video. Both are optional;
 * their bodies are in PrireRoPlayerControllerListenerDefaults.
 */
public interface PrireRoPlayerControllerListener {

	default void onRenderedFirstFrame() {
		PrireRoPlayerControllerListenerDefaults.onRenderedFirstFrame(this);
	}

	default void onLoadingChanged(boolean isLoading) {
		PrireRoPlayerControllerListenerDefaults.onLoadingChanged(this, isLoading);
	}
}
