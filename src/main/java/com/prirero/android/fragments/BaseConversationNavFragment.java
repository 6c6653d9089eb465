/*
 * The conversation id and participants are read from the nav doc's ds_context through CouchTyper.
 * Every other method forwards to the static MessageSenderDefaults with this fragment cast to
 * MessageSender. A subclass therefore has to implement MessageSender before any forwarded method
 * is called, or the cast in sender() throws ClassCastException.
 */
package com.prirero.android.fragments;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.prirero.android.helpers.CouchTyper;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.models.navdoc.MessageNavDoc;
import com.prirero.android.ui.views.NavFragmentView;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A screen of one existing conversation. The nav doc's ds_context names it: "conversation_id" and
 * its "participants" (participant id to display name). A subclass that sends messages implements
 * MessageSender; these are its shared parts, worked by MessageSenderDefaults.
 */
public abstract class BaseConversationNavFragment<ND extends MessageNavDoc, V extends NavFragmentView>
        extends NavFragment<ND, V> {

    /** The conversation's id; empty when the nav doc names none. */
    public String getConversationId() {
        return CouchTyper.toString(getNavDoc().getDsContext().get("conversation_id"), "");
    }

    public Map<String, String> getAllParticipants() {
        // A LinkedHashMap keeps the participants in the order the given map iterates them.
        Map<String, String> participants = new LinkedHashMap<>();
        Map<String, Object> given = CouchTyper.toMap(getNavDoc().getDsContext().get("participants"));
        for (Map.Entry<String, Object> entry : given.entrySet()) {
            // Each display name goes through CouchTyper with an empty-string default, so the
            // result maps ids to strings only.
            participants.put(entry.getKey(), CouchTyper.toString(entry.getValue(), ""));
        }
        return participants;
    }

    /**
     * The single cast that every forwarding method goes through.
     */
    private MessageSender sender() {
        return (MessageSender) this;
    }

    public void addLegacyData(Map<String, Object> data) {
        MessageSenderDefaults.addLegacyData(sender(), data);
    }

    /**
     * Meant to run off the main thread; an IOException from MessageSenderDefaults passes straight
     * through to the caller.
     */
    @WorkerThread
    public Map<String, Object> dispatchMessage(Map<String, Object> data) throws IOException {
        return MessageSenderDefaults.dispatchMessage(sender(), data);
    }

    public PrireRoEvent getActiveEvent() {
        return MessageSenderDefaults.getActiveEvent(sender());
    }

    public String getActivePersonId() {
        return MessageSenderDefaults.getActivePersonId(sender());
    }

    @NonNull
    public Map<String, Object> getMessageData(String conversationId, String body) {
        return MessageSenderDefaults.getMessageData(sender(), conversationId, body);
    }

    public List<String> getRecipientNames() {
        return MessageSenderDefaults.getRecipientNames(sender());
    }

    @NonNull
    public String getSender() {
        return MessageSenderDefaults.getSender(sender());
    }

    public List<String> getTenantList() {
        return MessageSenderDefaults.getTenantList(sender());
    }

    public void sendMessage() {
        MessageSenderDefaults.sendMessage(sender());
    }
}
