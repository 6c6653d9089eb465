/*
 * Background task that asks the directory service for the nearest node of the active event and
 * brings the event in line with it. The request carries the event's X-Auth-Key header when one is
 * set and the device's local IP as a query parameter. If the node revokes app access, the active
 * event is removed through RemoveEventTask. Otherwise the app manifest is validated against the
 * node and stored when it differs, and a changed node URL is saved, replication settings are
 * reloaded and AsNode is repointed. The result is the active event, or null when the lookup fails
 * or the node URL is unchanged.
 */
package com.prirero.android.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.api.RemoteUrlLoader;
import com.prirero.android.api.PrireRoApi;
import com.prirero.android.api.PrireRoDS;
import com.prirero.android.appscripts.core.context.AsNode;
import com.prirero.android.dto.EventInfo;
import com.prirero.android.dto.NodeInfo;
import com.prirero.android.helpers.EventHelper;
import com.prirero.android.helpers.NetworkHelper;
import com.prirero.android.models.MeDoc;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.services.ReplicationManager;
import com.prirero.android.utils.ObjectMapperFactory;
import com.prirero.android.utils.Objects;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Response;

import timber.log.Timber;

/**
 * Looks up the nearest node for the active event and updates the event's node url and manifest
 */
public class DirectoryServiceTask extends BackEndTask<NodeInfo, Integer, PrireRoEvent> {

    /**
     * Header name for the event's server auth key, added by addXAuthKeyToHeadersWhenAvailable.
     */
    static final String X_AUTH_KEY_PARAM = "X-Auth-Key";
    /**
     * Query parameter name that carries the device IP to the directory service.
     */
    static final String LOCAL_IP_PARAM = "localip";

    protected final static PrireRoApplication mApp = PrireRoApplication.getInstance();
    protected final ObjectMapper mMapper = ObjectMapperFactory.getObjectMapper();

    @Nullable
    @Override
    protected PrireRoEvent doInBackground(NodeInfo... params) throws Exception {
        PrireRoEvent activeEvent = mApp.getActiveEvent();
        if (activeEvent == null) {
            // Without an active event there is nothing to look up, so the task fails rather than
            // returning null.
            throw new IllegalStateException("No active event found!");
        }
        Response response = PrireRoDS.getNearestNode(
                activeEvent,
                initHeaders(activeEvent),
                initQueryParams(activeEvent)
        );

        if (!response.isSuccessful()) {
            // The unsuccessful response is closed before returning so its connection is released.
            response.close();
            return null;
        }

        NodeInfo nodeInfo = ObjectMapperFactory.getObjectMapper()
                                               .readValue(response.body().byteStream(), NodeInfo.class);

        if (nodeInfo.isRevokeAppAccess()) {
            // Removal must go through safelyExecute, because RemoveEventTask.doInBackground throws
            // unless it was started that way.
            EventHelper.onActiveEvent(activeEvent, eventToRemove -> new RemoveEventTask().safelyExecute(eventToRemove));
        } else {
            try {
                // An IOException from validation is caught below; the manifest and URL then stay
                // as they were, and the active event is still returned.
                PrireRoEvent.EventManifest nodeEventManifest = getNodeManifest(nodeInfo);
                if (!Objects.equal(nodeEventManifest, activeEvent.getEventManifest())) {
                    Timber.d("Apps' Manifest changed: " + activeEvent.getEventManifest() + " -> "+ nodeEventManifest);
                    // Compared before setManifest below, since the old bulk-get flag is no longer
                    // available once the manifest is replaced.
                    if (nodeEventManifest.isBulkGetEnabled() != activeEvent.getEventManifest().isBulkGetEnabled()) {
                        ReplicationManager.INSTANCE.reloadReplicationSettings();
                    }

                    activeEvent.setManifest(nodeEventManifest);
                    MeDoc.getAndSaveAsync();
                }

                // Returns null even when the manifest was updated just above, so callers see null
                // whenever only the manifest changed.
                if (nodeInfo.getNodeUrl().equals(activeEvent.getNodeUrl())) {
                    Timber.v("Nothing to update: new url the same: " + nodeInfo.getNodeUrl());
                    return null;
                }

                // The URL is stored first, so the replication reload and the event URL passed to
                // AsNode are both derived from the new node.
                activeEvent.setNodeUrl(nodeInfo.getNodeUrl());
                ReplicationManager.INSTANCE.reloadReplicationSettings();

                AsNode.setNodeInfo(PrireRoApi.getNodeApiEventUrl(activeEvent), nodeEventManifest.getNodeDbUuid());
                MeDoc.getAndSaveAsync();
                Timber.v("Event document updated to new cloud instance: " + activeEvent.getNodeUrl());
            } catch (IOException e) {
                Timber.e(e, "skipping invalid node");
            }
        }

        return activeEvent;
    }

    @VisibleForTesting
    public String getIpAddress() {
        return NetworkHelper.getIpAddress();
    }

    @VisibleForTesting
    public HashMap<String, String> initHeaders(@NonNull final PrireRoEvent activeEvent) {
        return addXAuthKeyToHeadersWhenAvailable(activeEvent, new HashMap<>());
    }

    @VisibleForTesting
    public HashMap<String, String> addXAuthKeyToHeadersWhenAvailable(@NonNull final PrireRoEvent activeEvent, @NonNull HashMap<String, String> headers) {
        String xAuthKey = activeEvent.getServerAuthKey();
        if (xAuthKey != null && !xAuthKey.isEmpty()) {
            headers.put(X_AUTH_KEY_PARAM, xAuthKey);
        }
        return headers;
    }

    @VisibleForTesting
    public LinkedHashMap<String, String> initQueryParams(@NonNull final PrireRoEvent activeEvent) {
        // LinkedHashMap keeps parameters in insertion order when they are added to the request.
        final LinkedHashMap<String, String> queryParams = new LinkedHashMap<>();
        queryParams.put(LOCAL_IP_PARAM, getIpAddress());
        return queryParams;
    }

    /**
     * Posts the app manifest to the node's validation URL, built from the node URL and event id,
     * and returns the manifest from the node's reply.
     */
    protected PrireRoEvent.EventManifest getNodeManifest(NodeInfo nodeInfo) throws IOException {

        Map<String, String> headers = new HashMap<>();
        String nodeUrl = nodeInfo.getNodeUrl();
        String eventId = nodeInfo.getEventId();

        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");
        // Added after the JSON headers, so an auth header with the same name would replace them.
        headers.putAll(NetworkHelper.getServerAuthHeaders(mApp.getActiveEvent()));

        Map<String, Object> params = new HashMap<>();
        params.put("app_manifest", mApp.getAppManifest());

        String urlString = PrireRoApi.getValidateNodeWithAppManifestUrl(nodeUrl, eventId);
        RemoteUrlLoader mRemoteUrlLoader = new RemoteUrlLoader(urlString, headers);
        Response resp = mRemoteUrlLoader.post(params);

        // The body can only be read once, so it is kept as a string for both validate and the
        // parse below.
        String responseString = resp.body().string();

        // check for invalid node
        validate(responseString, resp, nodeInfo);

        return mMapper.readValue(responseString, EventInfo.class).getAppManifest();
    }
}
