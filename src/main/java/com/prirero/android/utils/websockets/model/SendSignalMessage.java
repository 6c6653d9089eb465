package com.prirero.android.utils.websockets.model;

import java.util.Collections;
import java.util.Map;

/**
 * Sends a signal to the event's other sockets: {"signal": {...}}, the shape the node sends
 * signals back in.
 */
public class SendSignalMessage extends SignalSocketMessage {

    public SendSignalMessage(Map<String, ?> signal) {
        super(Collections.singletonMap("signal", signal));
    }
}
