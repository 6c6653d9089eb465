package com.prirero.android.utils.websockets.model;

import java.util.Collections;

/**
 * Asks the node to send this socket the signals of one type:
 * {"register": "<type>"}.
 */
public class RegisterToSignalMessage extends SignalSocketMessage {

    public RegisterToSignalMessage(String signalType) {
        super(Collections.singletonMap("register", signalType));
    }
}
