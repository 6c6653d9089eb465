package com.prirero.android.utils.websockets.model;

import java.util.Collections;

/**
 * Asks the node to stop sending this socket the signals of one type:
 * {"unregister": "<type>"}.
 */
public class UnregisterFromSignalMessage extends SignalSocketMessage {

    public UnregisterFromSignalMessage(String signalType) {
        super(Collections.singletonMap("unregister", signalType));
    }
}
