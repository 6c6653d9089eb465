/*
 * Handles an incoming push notification bundle in two stages. First it flushes the personal
 * replication stream unless the service manager is sleeping, reads the "events" entry as a JSON
 * list, or as a single raw string when it is not one, and broadcasts each entry locally after
 * Mustache rendering. Then it parses the "payload" entry, finds the matching stored event by its
 * eid and pid, optionally flushes all replications, and for payload type "urls" fetches
 * notification bodies in the background. Each fetched body is merged into the "notification" JSON
 * and shown through NotificationHelper.
 */
package com.prirero.android.services.gcm.strategies;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prirero.android.api.RemoteUrlLoader;
import com.prirero.android.api.PrireRoApi;
import com.prirero.android.concurrent.AsyncTask;
import com.prirero.android.helpers.MustacheHelper;
import com.prirero.android.helpers.NotificationHelper;
import com.prirero.android.helpers.TrHelper;
import com.prirero.android.models.MeDoc;
import com.prirero.android.models.ReplStreamType;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.notification.NotificationParams;
import com.prirero.android.services.ReplicationManager;
import com.prirero.android.services.ServiceManager;
import com.prirero.android.utils.ObjectMapperFactory;
import com.prirero.android.utils.RenderValues;
import com.prirero.android.utils.PrireRoLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LegacyNotificationStrategy extends NotificationStrategy {
    protected final ServiceManager serviceManager = ServiceManager.getInstance();
    /**
     * Bundle from the push message; this class reads its "events", "notification" and "payload"
     * keys.
     */
    protected final Bundle notificationBundle;

    private NotificationHelper notificationHelper = NotificationHelper.getInstance();

    public LegacyNotificationStrategy(Bundle notificationBundle) {
        this.notificationBundle = notificationBundle;
    }

    @Override
    public void handlePushNotification() {
        ReplicationManager replicationManager = ReplicationManager.INSTANCE;
        // Only the personal stream is flushed here, and only while services are awake; a full
        // flush waits for the server's flag in the payload.
        if (!serviceManager.isSleeping()) {
            replicationManager.flushReplication(ReplStreamType.PERSONAL); //flushing Personal ChangesFeed
        }

        ObjectMapper mapper = ObjectMapperFactory.getObjectMapper();
        String rawEvents = notificationBundle.getString("events");
        List<String> events = new ArrayList<String>();
        if (rawEvents != null) {
            try {
                // For example '["a","b"]' yields two entries, each run separately below.
                events.addAll(mapper.readValue(rawEvents, List.class));
            } catch (Exception ex) {
                if(rawEvents != null) {
                    events.add(rawEvents);
                }
            }
        }

        // Events run before the payload is read, so they are broadcast even if the payload is
        // missing or cannot be parsed.
        for (String event : events) {
            runEvent(event);
        }

        final String notification = notificationBundle.getString("notification");
        try {
            // Any failure from here on jumps to the outer catch, which logs the payload; no flush
            // or fetch happens after it.
            Map<String, String> payload = mapper.readValue(notificationBundle.getString("payload"), Map.class);

            // parseBoolean is true only for "true" in any case; a missing key gives null and
            // therefore false.
            final boolean shouldFlushNpRepl = Boolean.parseBoolean(payload.get("flushrepl")); //controlled from server
            final String type = payload.get("type");
            final String eventId = payload.get("eid");
            final String personId = payload.get("pid");
            PrireRoEvent event = MeDoc.getMeDocSync().getEvent(eventId, personId);
            // With no stored event for this eid and pid the method returns before flushing or
            // fetching anything.
            if (event == null) {
                return;
            }

            if (shouldFlushNpRepl) {
                replicationManager.flushReplications();
            }

            // Case-insensitive match, so "URLS" also triggers the fetch.
            if (type != null && type.equalsIgnoreCase("urls")) {
                //If payload.type == "urls", fetch payload from url endpoint
                final String url = payload.get("pnid");
                new NotificationFetcher(event) {
                    @Override
                    protected void onSuccess(List<Map<String, Object>> responses) {
                        for (Map<String, Object> response : responses) {
                            try {
                                // Without a "notification" JSON nothing is displayed, even if
                                // responses arrived.
                                if (notification != null) {
                                    try {
                                        // Parsed anew for each response, so values from one
                                        // response do not leak into the next notification.
                                        Map<String, Object> notificationMsg = mapper.readValue(notification, Map.class);
                                        if (notificationMsg.get("title") == null) {
                                            // Default title taken from the translation key, used
                                            // only when the notification has no title of its own.
                                            notificationMsg.put("title", TrHelper.getInstance().find("notifications.new_message.title"));
                                        }
                                        // Applied after the default title, so a "title" in the
                                        // response replaces it.
                                        notificationMsg.putAll(response); // add local or remote payload into notification payload
                                        Notification localPush = notificationHelper.createNotification(
                                                new NotificationParams(notificationMsg)
                                        );
                                        notificationHelper.displayNotification(localPush);
                                    } catch (Exception ex) {
                                        PrireRoLog.e(TAG, "Unable to create notification", ex);
                                    }
                                }
                            } catch (Exception ex) {
                                PrireRoLog.w(TAG, "Unable to execute urls from notification", ex);
                            }
                        }
                    }
                }.execute(url);
            }
        } catch (Exception ex) {
            // Logs the raw payload entry alongside the exception to show which data failed.
            PrireRoLog.w(TAG, "Unable to read payload data! ::: "+notificationBundle.getSerializable("payload"), ex);
        }
    }

    /**
     * Renders the event string as a Mustache template with fresh RenderValues and sends the result
     * as the "target" extra of a local EXECUTE_PRIRERO_FUNCTION broadcast. Failures are logged,
     * not thrown, so the loop above continues with the next event.
     */
    protected void runEvent(String event) {
        RenderValues render = new RenderValues();

        try {
            Intent broadcast = new Intent("com.prirero.android.EXECUTE_PRIRERO_FUNCTION");
            String target = MustacheHelper.execute(event, render);
            broadcast.putExtra("target", target);
            LocalBroadcastManager.getInstance(mApp).sendBroadcast(broadcast);
        } catch (Exception ex) {
            PrireRoLog.e(TAG, "Unable to execute target!", ex);
        }
    }

    /**
     * Background fetch of one notification body per id; callers subclass it and supply onSuccess,
     * as the "urls" branch above does.
     */
    public static abstract class NotificationFetcher extends AsyncTask<String, Void, List<Map<String, Object>>> {
        private final PrireRoEvent targetEvent;

        public NotificationFetcher(PrireRoEvent targetEvent) {
            this.targetEvent = targetEvent;
        }

        @Override
        protected List<Map<String, Object>> doInBackground(String... ids) throws Exception {
            ObjectMapper objectMapper = ObjectMapperFactory.getObjectMapper();
            List<Map<String, Object>> responses = new ArrayList<Map<String, Object>>();
            // Ids are fetched one after another; a failed id is logged and skipped, so the list
            // handed to onSuccess can be shorter than the ids or empty.
            for (String id : ids) {
                try {
                    String url = PrireRoApi.getNotificationUrl(targetEvent, id);
                    RemoteUrlLoader remoteUrlLoader = new RemoteUrlLoader(url, targetEvent, null, false);
                    // Each response body must be a JSON object; it becomes one map in the result
                    // list.
                    responses.add(
                            objectMapper.readValue(
                                    remoteUrlLoader.get().body().byteStream(),
                                    Map.class
                            )
                    );
                } catch (Exception ex) {
                    PrireRoLog.e(TAG, "Failed to get response for PN id: " + id, ex);
                }
            }
            return responses;
        }

        @Override
        protected abstract void onSuccess(List<Map<String, Object>> responses);
    }
}
