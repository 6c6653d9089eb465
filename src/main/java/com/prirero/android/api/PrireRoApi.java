package com.prirero.android.api;

import com.prirero.android.PrireRoApplication;
import com.prirero.android.models.PrireRoEvent;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Locale;

/**
 * Names and URLs of an event's databases (on this device and on its node) and of its node's API.
 */
public final class PrireRoApi {

    /** Document types ("fp_type") the app watches. */
    public enum FpType {
        LocalNotification("local_notification");

        public final String fpType;

        FpType(String fpType) {
            this.fpType = fpType;
        }
    }

    private PrireRoApi() {
    }

    /** The event-and-person key, e.g. "evt1_pax2" (lower case, as database names must be). */
    public static String getEventLocalDatabaseKey(PrireRoEvent event) {
        return (event.getEventId() + "_" + event.getPersonId()).toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_$()+-]", "_");
    }

    /** The event's database on this device, e.g. "e_evt1_pax2". */
    public static String getEventLocalDatabaseName(PrireRoEvent event) {
        return "e_" + getEventLocalDatabaseKey(event);
    }

    /** The event's database as served by this device's listener. */
    public static String getEventLocalDatabaseUrl(PrireRoEvent event) {
        try {
            return PrireRoApplication.getInstance().getDeviceServer().getHost() + "/" + getEventLocalDatabaseName(event);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The event's database on its node, which the replicators pull from and push to. */
    public static String getNodeDatabaseUrl(PrireRoEvent event) {
        return node(event) + "/" + event.getEventId().toLowerCase(Locale.ROOT);
    }

    public static String getNodeApiEventUrl(PrireRoEvent event) {
        return node(event) + "/api/v1/events/" + event.getEventId();
    }

    public static String getNodeAppScriptUrl(PrireRoEvent event, String path) {
        return getNodeApiEventUrl(event) + "/appscripts/" + path;
    }

    public static String getNotificationUrl(PrireRoEvent event, String notificationId) {
        return getNodeApiEventUrl(event) + "/notifications/" + notificationId;
    }

    public static String getNodeVersionUrl(PrireRoEvent event) {
        return node(event) + "/api/v1/version";
    }

    public static String getNodeWebSocketUrl(PrireRoEvent event) {
        return node(event).replaceFirst("^http", "ws") + "/api/v1/events/" + event.getEventId() + "/ws";
    }

    public static String getValidateNodeWithAppManifestUrl(String nodeUrl, String eventId) {
        return nodeUrl.replaceAll("/+$", "") + "/api/v1/events/" + eventId + "/app_manifest";
    }

    private static String node(PrireRoEvent event) {
        return event.getNodeUrl().replaceAll("/+$", "");
    }
}
