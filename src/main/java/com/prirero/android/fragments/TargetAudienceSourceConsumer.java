/*
 * Delivers the result of a NewMessageNavFragment audience load back to the fragment, together with
 * the active person id captured when the load started. All error and raw-source callbacks are
 * delegated to SourceConsumerDefaults with this consumer as receiver.
 */
package com.prirero.android.fragments;

import com.prirero.android.models.ds.SourceConsumer;
import com.prirero.android.models.ds.SourceConsumerDefaults;

import java.util.List;
import java.util.Map;

public final class TargetAudienceSourceConsumer implements SourceConsumer {
	public final NewMessageNavFragment fragment;
	/**
	 * Fixed at construction, so a change of active person during the load does not change who is
	 * excluded.
	 */
	public final String activePersonId;

	public TargetAudienceSourceConsumer(NewMessageNavFragment newMessageNavFragment, String string) {
		fragment = newMessageNavFragment;
		activePersonId = string;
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
	public final void onSourceLoaded(List data) {
		// populateRecipients drops the entry whose id equals activePersonId, so the stored id
		// decides who is left out of the recipient list.
		fragment.populateRecipients(activePersonId, data);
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
