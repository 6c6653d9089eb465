package com.prirero.android.fragments;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.models.navdoc.MessageNavDoc;
import com.prirero.android.ui.views.MessagingView;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * A screen that sends messages: it names the conversation and its participants, and
 * MessageSenderDefaults builds, dispatches and reports each message through it.
 */
public interface MessageSender {

    MessageNavDoc getNavDoc();

    MessagingView getNavView();

    PrireRoEvent getActiveEvent();

    String getActivePersonId();

    /** Participant id to display name, the sender included. */
    Map<String, String> getAllParticipants();

    String getConversationId();

    String getPreviousMessageId();

    List<String> getTenantList();

    List<String> getRecipientNames();

    @NonNull
    String getSender();

    void addLegacyData(Map<String, Object> data);

    @NonNull
    Map<String, Object> getMessageData(String conversationId, String body);

    @WorkerThread
    Map<String, Object> dispatchMessage(Map<String, Object> data) throws IOException;

    void onMessageDispatching(Map<String, Object> messageData);

    void onMessageDispatched(Map<String, Object> response);

    void sendMessage();
}
