package com.prirero.android.api;

import com.prirero.android.dto.NodeInfo;
import com.prirero.android.models.PrireRoEvent;

import java.io.IOException;
import java.util.Map;

import okhttp3.Response;

/**
 * The calls of an event's node server that its API base URL ("node url/api/v1/") gives: the
 * activation by code, a participant's name, an event's icon, a question of an interactive session,
 * an event lock reset.
 */
public final class PrireRoNode {
    public static final String API_ACTIVATE = "activate";

    private PrireRoNode() {
    }

    /** POSTs the activation body (code, manifest, agreed blockers...) to the node of nodeInfo. */
    public static Response activate(NodeInfo nodeInfo, Map<String, Object> body) throws IOException {
        return new RemoteUrlLoader(nodeInfo.getNodeUrl() + "/api/v1/" + API_ACTIVATE).post(body);
    }

    /** The participant's first and last name ("fname", "lname"). */
    public static Response paxName(String apiUrl, String eventId, String personId) throws IOException {
        return new RemoteUrlLoader(apiUrl + eventId + "/pax/" + personId + "/name").get();
    }

    /** POSTs a question or comment of an interactive session to the event's node, as its participant. */
    public static Response askQuestion(PrireRoEvent event, Map<String, Object> body) throws IOException {
        return new RemoteUrlLoader(PrireRoApi.getNodeApiEventUrl(event) + "/questions", event, null, false).post(body);
    }

    /** Asks the event's node to mail its participant the token of an event lock reset link. */
    public static Response requestLockReset(PrireRoEvent event, Map<String, Object> body) throws IOException {
        return new RemoteUrlLoader(PrireRoApi.getNodeApiEventUrl(event) + "/lock-reset", event, null, false).post(body);
    }

    public static String eventIconUrl(String apiUrl, String eventId) {
        return apiUrl + eventId + "/icon";
    }
}
