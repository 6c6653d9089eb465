/*
 * Holds a message body map and turns it into JSON with the shared ObjectMapper on every toString
 * call, so the wire text is rebuilt each time and never cached.
 */
package com.prirero.android.utils.websockets.model;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.prirero.android.utils.ObjectMapperFactory;

import java.util.Map;

/**
 * A websocket message; its toString is the JSON text sent on the wire.
 */
public abstract class SignalSocketMessage {

    private final Map<String, ?> body;

    protected SignalSocketMessage(Map<String, ?> body) {
        this.body = body;
    }

    @Override
    public String toString() {
        try {
            return ObjectMapperFactory.getObjectMapper().writeValueAsString(body);
        } catch (JsonProcessingException e) {
            // A body Jackson cannot write becomes an unchecked exception, so callers of toString
            // need no checked handling.
            throw new IllegalArgumentException("Signal message is not JSON: " + body, e);
        }
    }
}
