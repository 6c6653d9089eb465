/*
 * Makes sure the event's kickback documents are in the device database. These are theme,
 * replsettings, settings and the event's own id. Each missing one is fetched from the node
 * database over HTTP and written locally, several at once on a thread pool. Call setEvent before
 * onPreExecute, which adds the event id to the list. doInBackground then merges the list into the
 * event's kickback set and loads every name in that set. Each loaded kickback goes through
 * handleKickback, and the event-id document also becomes the event's EventDocument. A failure on
 * one kickback is logged and does not fail the task.
 */
package com.prirero.android.fragments.sync.task;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.gms.common.util.IOUtils;
import com.palominolabs.http.url.UrlBuilder;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.api.RemoteUrlLoader;
import com.prirero.android.api.PrireRoApi;
import com.prirero.android.api.PrireRoDatabase;
import com.prirero.android.concurrent.SimpleTask;
import com.prirero.android.models.EventDocument;
import com.prirero.android.models.MeDoc;
import com.prirero.android.models.SettingsDocument;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.tasks.BackEndTask;
import com.prirero.android.utils.ObjectMapperFactory;
import com.prirero.android.utils.PrireRoLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;

public class LoadKickbackTask extends SimpleTask {
	/**
	 * Tries per kickback: the loop in run counts i from 1 to 3 inclusive, so each kickback gets at
	 * most three tries.
	 */
	private static final int maxKickBackAttempt = 3;

	// Fields

	@NonNull
	protected final static PrireRoApplication mApp = PrireRoApplication.getInstance();
	protected final static String TAG = LoadKickbackTask.class.getSimpleName();
	/**
	 * Set by setEvent and read by every method here, so it must be set before onPreExecute runs.
	 */
	private PrireRoEvent event;

	/**
	 * Kickback names to load. It starts with three fixed names, gains the event id in
	 * onPreExecute, and loses the names already in the event's set in doInBackground.
	 */
	@NonNull
	protected List<String> kickBacksMixIns = new ArrayList<>();

	// Initialization

	public LoadKickbackTask() {
		kickBacksMixIns.addAll(Arrays.asList("theme", "replsettings", "settings"));
	}

	// Accessing instance custom databases

	private PrireRoDatabase getDeviceDatabase() {
		return event.getDeviceDatabase();
	}

	// Handling of loaded kickbacks (can check global settings for example)

	private void handleKickback(final String kickback) {
		// Runs once a kickback is in the local database. Only "settings" has a follow-up,
		// which re-reads it into the event.
		switch (kickback) {
		case "settings":
			PrireRoDatabase deviceDatabase = getDeviceDatabase();
			SettingsDocument settingsDocument = null;
			try {
				// A failed read leaves settingsDocument null, and that null is still stored on the
				// event, replacing any earlier settings.
				settingsDocument = deviceDatabase.get(SettingsDocument.class, "settings");
			} catch (IOException e) {
				PrireRoLog.e(TAG, "handleKickback: " + e.toString());
			}
			event.setSettingsDocument(settingsDocument);
			break;
		default:
			break;
		}
	}

	// Validation of server responses

	private void validate(
			@NonNull final Response response, final String kickbackName
	) throws BackEndTask.BackEndException {
		int responseCode = response.code();
		// Only codes 200 to 399 pass; for example 304 passes and 404 throws code 1190. 500, 502
		// and 504 each get their own code, all with the same message key.
		if (responseCode >= 400 || responseCode < 200) {
			PrireRoLog.e(TAG, "Loading of kickback failed: " + kickbackName + ", Status code: " + responseCode + "; " + response.message());

			if (responseCode == 500)
				throw new BackEndTask.BackEndException(1192, "instantiation.activation_assistance");

			if (responseCode == 502)
				throw new BackEndTask.BackEndException(1191, "instantiation.activation_assistance");

			if (responseCode == 504)
				throw new BackEndTask.BackEndException(1193, "instantiation.activation_assistance");

			throw new BackEndTask.BackEndException(1190, "instantiation.activation_assistance");
		}
	}

	// Implementation

	@Override
	protected void doInBackground() throws Exception {
		ObjectMapper mapper = ObjectMapperFactory.getObjectMapper();

		// With no activation flow, any recorded kickbacks are dropped, so every kickback is
		// checked again.
		if (event.getEventManifest().getActivationFlow() == null || event.getKickbacks() == null) {
			event.setKickbacks(new HashSet<>());
		}

		//remove already loaded
		kickBacksMixIns.removeAll(event.getKickbacks());
		// The set now holds the earlier kickbacks plus the new names, and the loop below walks all
		// of them, not only the new ones.
		event.getKickbacks().addAll(kickBacksMixIns);

		ExecutorService threadPool = null;
		try {
			// The pool size is the smaller of the core count and the kickback count; for example,
			// 8 cores and 4 kickbacks give 4 threads. It is never zero, since the four mixin names
			// were either already in the set or have just been added.
			threadPool = Executors.newFixedThreadPool(Math
					.min(Runtime.getRuntime().availableProcessors(), event.getKickbacks().size()));

			for (final String kickback : event.getKickbacks()) {

				threadPool.execute(new Runnable() {

					@Override
					public void run() {
						boolean loaded = false;
						for (int i = 1; !loaded && i < maxKickBackAttempt + 1; i++) {
							JsonNode responseNode;
							try {
								// A successful local read skips the network path.
								responseNode = getDeviceDatabase().get(JsonNode.class, kickback);
							} catch (IOException e) {
								PrireRoLog.i(TAG, "Kickback is not in the local db, starting loading: " + kickback);

								long before = System.currentTimeMillis();

								// Asks the node database for the document together with its
								// attachments and revision history.
								String nodeDatabaseUrl = PrireRoApi.getNodeDatabaseUrl(event) + "/" + kickback + "?attachments=true&revs=true";
								Response response;
								try {
									response = new RemoteUrlLoader(nodeDatabaseUrl).get();
								} catch (IOException e1) {
									PrireRoLog.e(TAG, "Wrong url for kickback", e1);
									// Each failure tries again, up to maxKickBackAttempt times.
									// Then this kickback stays unloaded, the other kickbacks
									// continue, and the task itself does not fail.
									continue;
								}

								try {
									validate(response, kickback);
								} catch (BackEndTask.BackEndException e1) {
									PrireRoLog.e(TAG, "Invalid response for kickback", e1);
									// The body is closed here because the parse step, whose
									// finally closes it, is skipped.
									IOUtils.closeQuietly(response.body());
									continue;
								}

								InputStream inputStream = response.body().byteStream();

								try {
									responseNode = mapper.readTree(inputStream);
								} catch (IOException e2) {
									PrireRoLog.e(TAG, "Invalid format for kickback", e2);
									continue;
								} finally {
									IOUtils.closeQuietly(response.body());
								}

								// Wraps the document as new_edits false plus a one-item docs array
								// for the local _bulk_docs endpoint. The document is then stored
								// with the revisions it arrived with, rather than being given new
								// ones.
								ObjectNode body = JsonNodeFactory.instance.objectNode();
								body.put("new_edits", false);
								ArrayNode array = JsonNodeFactory.instance.arrayNode();
								array.add(responseNode);

								body.set("docs", array);
								//write to the local database
								String prireRoLocalDatabaseUrl = PrireRoApi.getEventLocalDatabaseUrl(event) + "/_bulk_docs";

								ByteArrayInputStream requestBody = null;
								try {
									byte[] bytes = mapper.writeValueAsBytes(body);
									requestBody = new ByteArrayInputStream(bytes);

									int statusCode = getDeviceDatabase()
											.getRequestLocal(UrlBuilder.fromUrl(new URL(prireRoLocalDatabaseUrl)), "POST", requestBody, null)
											.getResponseCode();
									// A local status outside 200 to 399 becomes an exception, so
									// the shared catch below logs it and the loop tries again.
									if (statusCode >= 400 || statusCode < 200) {
										throw new BackEndTask.BackEndException(1182, "instantiation.activation_assistance");
									}
								} catch (Exception e1) {
									PrireRoLog.e(TAG, "Cannot insert kickback", e1);
									continue;
								} finally {
									IOUtils.closeQuietly(requestBody);
								}

								long after = System.currentTimeMillis();
								PrireRoLog.i(TAG, "Kickback " + kickback + " took " + (after - before) + " ms to load");
							}
							// Reached after either a local hit or a full remote load and write;
							// every continue above skips it.
							handleKickback(kickback);

							// For the event's own document, responseNode holds it from either
							// path. It becomes the EventDocument and sets the parent event before
							// MeDoc.getAndSaveAsync starts.
							if (event.getEventId().equals(kickback)) {
								EventDocument document =
										ObjectMapperFactory
												.getObjectMapper()
												.convertValue(
														responseNode,
														EventDocument.class
												);
								event.setEventDoc(document);
								event.setParentEvent(document.getParentEvent());
								MeDoc.getAndSaveAsync();
							}
							loaded = true;
						}
					}
				});
			}
			threadPool.shutdown();
			// After at most one minute the finally calls shutdownNow, which interrupts any load
			// still running, so the task can return with some kickbacks not loaded.
			threadPool.awaitTermination(1, TimeUnit.MINUTES);
		} catch (InterruptedException e) {
			PrireRoLog.w(TAG, "Unable to load kickbacks", e);
		} finally {
			if (threadPool != null) {
				threadPool.shutdownNow();
			}
		}
	}

	@Override
	@CallSuper
	protected void onPreExecute() {
		// Needs event to be set already. It adds the event's own document as a kickback so that it
		// is loaded too.
		kickBacksMixIns.add(event.getEventId());
	}

	// Accessing/mutating fields

	public void setEvent(PrireRoEvent event) {
		this.event = event;
	}
}
