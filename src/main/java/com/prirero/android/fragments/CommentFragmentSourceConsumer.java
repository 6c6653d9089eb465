/*
 * Adapts a CommentFragment to the SourceConsumer callbacks. Error handling, raw-source handling
 * and the debug toast are each delegated to SourceConsumerDefaults with this consumer passed in,
 * and only the loaded list is handled here.
 */
package com.prirero.android.fragments;

import com.prirero.android.models.ds.SourceConsumer;
import com.prirero.android.models.ds.SourceConsumerDefaults;

import java.util.List;
import java.util.Map;

public final class CommentFragmentSourceConsumer implements SourceConsumer {
	public final CommentFragment fragment;

	public CommentFragmentSourceConsumer(CommentFragment commentFragment) {
		fragment = commentFragment;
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
	public final void onSourceLoaded(List repliers) {
		// The loaded list goes to the fragment as a raw List, with no copying or element checks,
		// so populateRepliers sees exactly what the loader delivered.
		fragment.populateRepliers(repliers);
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
