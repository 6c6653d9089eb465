package com.prirero.android.api;

import com.prirero.android.models.PrireRoEvent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

/**
 * The directory service's node look-ups: the node that serves an activation code, and the node
 * nearest to this device for an activated event.
 */
public final class PrireRoDS {
    public static final String API_FIND_NODE = "api/v1/node/find";
    public static final String API_NEAREST_NODE = "api/v1/node/nearest";

    private PrireRoDS() {
    }

    /** POSTs {code, standard_plus}; the answer is a NodeInfo. */
    public static Response findNode(String code, boolean standardPlus) throws IOException {
        Map<String, Object> body = new HashMap<>();
        body.put("code", code);
        body.put("standard_plus", standardPlus);
        return new RemoteUrlLoader(DirectoryService.getDirectoryServiceUrl() + API_FIND_NODE).post(body);
    }

    /** GETs the event's nearest node (query "eid" and the caller's, e.g. "localip"). */
    public static Response getNearestNode(PrireRoEvent event, Map<String, String> headers, Map<String, String> query) throws IOException {
        RemoteUrlLoader loader = new RemoteUrlLoader(DirectoryService.getDirectoryServiceUrl() + API_NEAREST_NODE, headers);
        Map<String, String> params = new HashMap<>(query);
        params.put("eid", event.getEventId());
        params.put("actcode", event.getActcode());
        return loader.execute(loader.buildGetRequest(params));
    }
}
