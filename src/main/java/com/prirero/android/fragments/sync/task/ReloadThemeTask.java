/*
 * Reads the theme document from the event database, passes it to ThemeHelper, and broadcasts a
 * theme-updated intent.
 */
package com.prirero.android.fragments.sync.task;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fasterxml.jackson.databind.JsonNode;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.api.PrireRoDatabase;
import com.prirero.android.helpers.ThemeHelper;
import com.prirero.android.models.EventTheme;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.tasks.LocalDbTask;
import com.prirero.android.utils.PrireRoLog;

import java.io.IOException;

/**
 * Load event theme found in the local database
 */
public class ReloadThemeTask extends LocalDbTask<PrireRoEvent, Void, Void> {

	private PrireRoDatabase eventDatabase;


	public ReloadThemeTask() {
		// Binds to the database of the event that is active when the task is built; the event
		// passed to doInBackground is not read.
		eventDatabase = PrireRoApplication.getInstance().getActiveEvent().getEventDatabase();
	}

	@Override
	protected Void doInBackground(PrireRoEvent... params) {
		ThemeHelper helper = ThemeHelper.getInstance();

		try {
			JsonNode jsonTheme = eventDatabase.get(JsonNode.class, "theme");
			helper.loadEventTheme(new EventTheme(jsonTheme, false));

		} catch (IOException e) {
			// A missing or unreadable theme falls back to the bundled one.
			PrireRoLog.e(TAG, "Unable to load event's theme. Loading bundled instead. " + e.getMessage());
			helper.resetEventTheme();
		}

		// Sent on both paths, so listeners refresh whether the stored theme or the bundled one was
		// loaded.
		Intent intent = new Intent("com.prirero.android.services.ChangesFeed.THEME_UPDATED_ACTION");
		LocalBroadcastManager.getInstance(PrireRoApplication.getInstance()).sendBroadcast(intent);

		return null;
	}

}
