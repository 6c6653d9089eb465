/*
 * Jackson reads a conversation screen's document into this model, and the nested Actions,
 * ConversationDetails and ParticipantDetails types carry its scripts and member data. The getters
 * of the map, list and nested-object fields work the same way when the document lacks the key: on
 * the first call they create an empty value and store it in the field. So they never return null,
 * and later calls share that one instance, along with any changes made through it.
 * getRowInfoCalculator hands the whole document to ConversationRowInfoCalculator.
 */
package com.prirero.android.models.navdoc;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.prirero.android.models.AppScriptInfo;
import com.prirero.android.ui.inflaters.datacalculator.ConversationRowInfoCalculator;
import com.prirero.android.ui.inflaters.datacalculator.RowInfoCalculator;
import com.prirero.android.ui.inflaters.rowinfo.ConversationRowInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A conversation screen (or a new message screen): its messages come from the data source, its
 * possible participants from "participant_list", the conversation's members from "details".
 */
public class MessageNavDoc extends RenderableNavDoc {
    private static final long serialVersionUID = -1705046812370950436L;

    /**
     * The only field with a setter, so the shown name can be replaced in place after the document
     * is read.
     */
    @JsonProperty("chat_name")
    protected String chatName;

    /** The conversation the screen shows (conversation_id, ...). */
    @JsonProperty("ds_context")
    protected HashMap<String, Object> dsContext;

    /** True: recipients are searched on the server as the user types; else all are loaded. */
    @JsonProperty("search_on_demand")
    protected boolean searchOnDemand;

    /**
     * Ids read from "admin_pids"; getAdminPidList gives an empty list when the key is missing.
     */
    @JsonProperty("admin_pids")
    protected ArrayList<String> adminPidList;

    /**
     * Read as a row document, so it carries its own navtype, data source and templates like any
     * other row.
     */
    @JsonProperty("participant_list")
    protected RowNavDoc participantList;

    @JsonProperty("details")
    protected RowNavDoc details;

    @JsonProperty("actions")
    protected Actions actions;

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    /**
     * Returned as the field itself, not a copy, so puts into it change this document's context.
     */
    public Map<String, Object> getDsContext() {
        if (dsContext == null) dsContext = new HashMap<>();
        return dsContext;
    }

    public boolean isSearchOnDemand() {
        return searchOnDemand;
    }

    public List<String> getAdminPidList() {
        if (adminPidList == null) adminPidList = new ArrayList<>();
        return adminPidList;
    }

    /**
     * Without "participant_list" this is a blank RowNavDoc, with a null data source, a null
     * navtype and a height of 0.
     */
    public RowNavDoc getParticipantList() {
        if (participantList == null) participantList = new RowNavDoc();
        return participantList;
    }

    public RowNavDoc getDetails() {
        if (details == null) details = new RowNavDoc();
        return details;
    }

    public Actions getActions() {
        if (actions == null) actions = new Actions();
        return actions;
    }

    /** Works out the conversation rows of the screen's messages. */
    public RowInfoCalculator<ConversationRowInfo> getRowInfoCalculator() {
        // A new calculator on each call; nothing is cached here.
        return new ConversationRowInfoCalculator(this);
    }

    /** The app scripts a conversation runs; each may be absent. */
    public static class Actions implements Serializable {
        private static final long serialVersionUID = 2759010480384146386L;

        /**
         * Each of the four scripts is null when the document omits its key, even though getActions
         * itself never returns null.
         */
        @JsonProperty("participant_interactions")
        protected AppScriptInfo participantInteractions;

        @JsonProperty("rename_chat_room")
        protected AppScriptInfo renameChatRoom;

        @JsonProperty("send_button")
        protected AppScriptInfo sendButton;

        @JsonProperty("on_message_sent")
        protected AppScriptInfo onMessageSent;

        public AppScriptInfo getParticipantInteractions() {
            return participantInteractions;
        }

        public AppScriptInfo getRenameChatRoom() {
            return renameChatRoom;
        }

        public AppScriptInfo getSendButton() {
            return sendButton;
        }

        public AppScriptInfo getOnMessageSent() {
            return onMessageSent;
        }
    }

    /** A conversation's members, as its details data source gives them. */
    public static class ConversationDetails implements Serializable {
        private static final long serialVersionUID = 7300128853917001245L;

        @JsonProperty("participants")
        protected List<ParticipantDetails> participants;

        /**
         * Unlike the outer getters, this returns null when "participants" is missing.
         */
        public List<ParticipantDetails> getParticipants() {
            return participants;
        }
    }

    public static class ParticipantDetails implements Serializable {
        private static final long serialVersionUID = -6196702339839571416L;

        @JsonProperty("_id")
        protected String id;

        @JsonProperty("full_name")
        protected String fullName;

        @JsonProperty("description")
        protected String description;

        @JsonProperty("image_url")
        protected String imageUrl;

        public String getId() {
            return id;
        }

        public String getFullName() {
            // A missing name reads as "", so it can go straight into text; description and image
            // URL stay null when missing.
            return fullName != null ? fullName : "";
        }

        public String getDescription() {
            return description;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
