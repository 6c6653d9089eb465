/*
 * Adapts a ConversationNavFragment to the SourceConsumer callbacks. Errors, raw source handling
 * and the debug toast go to SourceConsumerDefaults with this consumer as receiver, and the loaded
 * list is handed to the fragment's onPostsLoaded.
 */
package com.prirero.android.fragments;

import com.prirero.android.models.ds.SourceConsumer;
import com.prirero.android.models.ds.SourceConsumerDefaults;

import java.util.List;
import java.util.Map;

public final class ConversationFragmentSourceConsumer implements SourceConsumer {
	public final ConversationNavFragment fragment;

	public ConversationFragmentSourceConsumer(ConversationNavFragment conversationFragment) {
		fragment = conversationFragment;
	}

	@Override
	public void handleError(Throwable throwable) {
		SourceConsumerDefaults.handleError(this, throwable);
	}

	@Override
	public void handleSource(List<Map<String, Object>> source) {
		SourceConsumerDefaults.handleSource(this, source);
	}

	@Override
	public final void onSourceLoaded(List posts) {
		// The list is passed straight through as a raw List, without copying or element checks, so
		// the fragment interprets the posts itself.
		fragment.onPostsLoaded(posts);
	}

	@Override
	public void onError() {
		SourceConsumerDefaults.onError(this);
	}

	@Override
	public void onError(Throwable throwable) {
		SourceConsumerDefaults.onError(this, throwable);
	}

	@Override
	public void toastErrorIfDebug() {
		SourceConsumerDefaults.toastErrorIfDebug(this);
	}
}
