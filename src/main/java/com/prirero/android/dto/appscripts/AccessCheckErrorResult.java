package com.prirero.android.dto.appscripts;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.prirero.android.services.gcm.content.MessageInfo;

/**
 * The error an event's access-validation script gives when it refuses the user: the message
 * (title and body) to show.
 */
public class AccessCheckErrorResult {
    @JsonProperty("message")
    protected MessageInfo messageInfo;

    public MessageInfo getMessageInfo() {
        return messageInfo;
    }
}
