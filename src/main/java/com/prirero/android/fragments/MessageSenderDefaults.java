/*
 * Holds the shared message-sending logic that a MessageSender delegates to, with the sender passed
 * in first so each step can call back into its overrides. sendMessage drives the flow: it reads
 * the typed text, builds the message map on a computation thread, lets the sender show progress on
 * the main thread, dispatches on an io thread and reports the outcome on the main thread. Dispatch
 * either runs the nav doc's send-button script or writes a legacy-format document to the active
 * event's database and flushes upstream replication. The participant helpers all read the same
 * person-id-to-name map from getAllParticipants.
 */
package com.prirero.android.fragments;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.api.PrireRoDatabase;
import com.prirero.android.appscripts.core.AsExecutor;
import com.prirero.android.appscripts.core.AsExecutorProvider;
import com.prirero.android.helpers.CouchTyper;
import com.prirero.android.models.AppScriptInfo;
import com.prirero.android.models.ReplStreamType;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.services.ReplicationManager;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MessageSenderDefaults {

	/**
	 * Fills in the fields of the older document format in place, overwriting any keys already
	 * present; dispatchMessage uses it only on the path without a send-button script.
	 */
	static public void addLegacyData(MessageSender messageSender, Map data) {
		String myId = messageSender.getActivePersonId();

		data.put("fp_owner", myId);
		// Unix time in whole seconds, not milliseconds: 1700000000123 ms is stored as 1700000000.
		data.put("timestamp", System.currentTimeMillis() / 1000);
		// fp_tenants holds every participant id including the sender, while recipients below holds
		// the names of everyone but the sender.
		data.put("fp_tenants", messageSender.getTenantList());
		data.put("recipients", messageSender.getRecipientNames());
		data.put("sender", messageSender.getSender());
		data.put("type", "conversationmessage");
		data.put("fp_type", "mail");
		data.put("fp_repl", "unsafe");
	}

	@WorkerThread
	static public Map dispatchMessage(MessageSender messageSender, Map data) throws IOException {
		AsExecutor executor;
		AppScriptInfo scriptInfo;
		Object object;

		scriptInfo = messageSender.getNavDoc().getActions().getSendButton();
		// With a send-button script configured, the script alone handles the message and its
		// converted result becomes the returned map; no local document is created and replication
		// is not flushed on this path.
		if (scriptInfo != null) {
			try {
				executor = AsExecutorProvider.getExecutor();
				object = executor.runScriptSynchronously(scriptInfo, "message", data);
				return new HashMap(CouchTyper.toMap(object));
			} catch (Throwable ex) {
				throw new IOException("Unable to send message: js is failed.", ex);
			}
		} else {
			// Without a script the message is stored locally in legacy form and upstream
			// replication is flushed right after the write; the returned map is the same data
			// object, now carrying the legacy fields.
			messageSender.addLegacyData(data);
			messageSender.getActiveEvent().getEventDatabase().create(data);
			ReplicationManager.INSTANCE.flushReplication(ReplStreamType.UPSTREAM);
		}

		return data;
	}

	static public PrireRoEvent getActiveEvent(MessageSender messageSender) {
		return PrireRoApplication.getInstance().getActiveEvent();
	}

	static public String getActivePersonId(MessageSender messageSender) {
		return messageSender.getActiveEvent().getActivatedPerson().getId();
	}

	@NonNull
	static public Map getMessageData(MessageSender messageSender, String conversationId, String otherInput) {
		Map messageMap;
		String previousMessageId;

		messageMap = new HashMap();
		messageMap.put("conversation_id", conversationId);
		messageMap.put("body", otherInput);
		messageMap.put("participants", messageSender.getAllParticipants());
		messageMap.put("_id", PrireRoDatabase.generateDocumentId());
		previousMessageId = messageSender.getPreviousMessageId();
		// Stored even when null, since HashMap accepts null values; NewMessageNavFragment always
		// supplies its root marker.
		messageMap.put("previous_message_id", previousMessageId);
		return messageMap;
	}

	/**
	 * Returns the names of all participants except the active person, in the participants map's
	 * iteration order; e.g. {p1: Ann, p2: Bo} with p1 active gives [Bo].
	 */
	static public List getRecipientNames(MessageSender messageSender) {
		String myId;
		List list;

		myId = messageSender.getActivePersonId();
		list = Stream.of(messageSender.getAllParticipants().entrySet())
				.filter(entry -> !myId.equals(entry.getKey()))
				.map(Map.Entry::getValue)
				.collect(Collectors.toList());
		return list;
	}

	@NonNull
	static public String getSender(MessageSender messageSender) {
		Map participantsMap;
		String personId;

		participantsMap = messageSender.getAllParticipants();
		personId = messageSender.getActivePersonId();
		// The map is keyed by person id, so this looks up the active person's own display name; a
		// missing entry yields an empty string rather than null, matching @NonNull.
		personId = (String) participantsMap.get(personId);
		if (personId == null) {
			personId = "";
		}
		return personId;
	}

	static public List getTenantList(MessageSender messageSender) {
		Set keys;
		LinkedList linkedList;

		// Participant ids, including the active person's, are copied into a new list and wrapped
		// read-only, so the stored fp_tenants value cannot be changed through the returned list.
		keys = messageSender.getAllParticipants().keySet();
		linkedList = new LinkedList(keys);
		return Collections.unmodifiableList(linkedList);
	}

	/**
	 * Entry point of the send flow. It returns at once and reports the outcome later through
	 * onMessageDispatched or the nav view's notifyMessageSendError.
	 */
	static public void sendMessage(MessageSender messageSender) {
		String conversationId;
		String inputText;

		// Read once per send, so every step below uses the same conversation id even when
		// getConversationId creates a fresh one on each call.
		conversationId = messageSender.getConversationId();
		inputText = messageSender.getNavView().getUserInputForSending();
		// Empty or null input stops here without feedback; the filter in the stream repeats the
		// check on the computation thread.
		if (TextUtils.isEmpty(inputText)) {
			return;
		}
		// Thread hops: the message map is built on computation, the progress UI runs on main, the
		// blocking dispatch on io and the result on main. An exception in any step, including the
		// IOException from dispatchMessage, skips the remaining steps and goes to
		// notifyMessageSendError.
		Single.just(inputText)
				.subscribeOn(Schedulers.computation())
				.filter(otherInput -> !otherInput.isEmpty())
				.map(otherInput -> messageSender.getMessageData(conversationId, otherInput))
				.observeOn(AndroidSchedulers.mainThread())
				.doOnSuccess(messageSender::onMessageDispatching)
				.observeOn(Schedulers.io())
				.map(messageSender::dispatchMessage)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(messageSender::onMessageDispatched, throwable -> messageSender.getNavView().notifyMessageSendError(throwable));
	}

}
