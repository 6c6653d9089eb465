/*
 * Exposes the active event to app scripts: signal listeners over the shared WebSocketManager,
 * analytics tracking, event identifiers, replication and revoke actions, parent-event lookup, and
 * lazily built helper proxies. Asynchronous methods run their work through
 * executeAppScriptsWorkers and hand the AsFunction the array built by toArray, with any error
 * placed first. Identifiers live in static fields, and getShared keeps one static object, so every
 * instance sees the same values until cleanShared clears that object. replicate, revokeAccess and
 * the two mode getters dereference getActiveEvent() unchecked, so they expect an active event,
 * while the parent-event methods check for null first.
 */
package com.prirero.android.appscripts.core.context;

import android.os.Parcel;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.annimon.stream.function.Supplier;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.appreload.intents.InAppNotificationIntent;
import com.prirero.android.appscripts.core.JsObjectAdapter;
import com.prirero.android.appscripts.core.context.cache.AsCaches;
import com.prirero.android.appscripts.core.jscallback.AsFunction;
import com.prirero.android.dialogs.SimpleDialog;
import com.prirero.android.helpers.CollectionHelper;
import com.prirero.android.helpers.CouchTyper;
import com.prirero.android.models.MeDoc;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.tasks.RemoveEventTask;
import com.prirero.android.utils.PrireRoLog;
import com.prirero.android.utils.analytics.AnalyticManager;
import com.prirero.android.utils.analytics.events.CustomEvent;
import com.prirero.android.utils.websockets.WebSocketManager;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class AsEvent extends JsAwareObject {
    private static final String TAG = AsEvent.class.getSimpleName();

    private static final long serialVersionUID = -6392418988346946772L;

    /**
     * Static, so one object is shared by every AsEvent until cleanShared resets it; getShared
     * fills it from the first supplier it is given.
     */
    private static Object shared;

    /**
     * These static identifiers are never assigned in this class; the getters below only read them,
     * so every instance reports whatever was last stored.
     */
    public static String actcode;
    public static String appeid;
    public static String eid;
    public static String pid;
    public static String shortcode;
    public static String uuid;

    /**
     * Per-instance caches for the helper proxies; from getNode onward each getter creates its
     * proxy with getJsEngine().newObject on first call and returns that same proxy afterwards.
     */
    private JsObjectAdapter<AsLock> lock;
    private JsObjectAdapter<AsNode> node;
    private JsObjectAdapter<AsDatetime> datetime;
    private JsObjectAdapter<AsDatabase> db;
    private JsObjectAdapter<AsUi> ui;
    private JsObjectAdapter<AsLocalNotifications> localNotifications;
    private JsObjectAdapter<AsEventInvitations> invitations;
    private JsObjectAdapter<AsMustache> mustache;
    private JsObjectAdapter<AsCaches> caches;
    private JsObjectAdapter<AsSettings> settings;
    private JsObjectAdapter<AsActPax> actPax;
    private JsObjectAdapter<AsInternationalization> i18n;

    /**
     * Read again on every call, so each method acts on whichever event the application currently
     * holds as active; the parent-event methods below treat it as possibly null.
     */
    private PrireRoEvent getActiveEvent() {
        return getApp().getActiveEvent();
    }

    /**
     * Event Signals
     */
    public void addSignalListener(final String rev, final String action, @NonNull final AsFunction callback) {
        // Registration runs on the app-scripts workers, and the same callback gets a null error
        // and {ok: "true"} as soon as the listener is added, before any signal arrives, then later
        // receives each matching signal through scheduleExecuteJavaScriptCallback.
        executeAppScriptsWorkers(() -> {
            // The listener id joins rev and action, e.g. rev "r1" and action "update" give
            // "r1/update"; removeSignalListener builds the same string to identify the listener to
            // drop.
            final String appWebSocketId = rev + "/" + action;

            WebSocketManager.getInstance().addAppWebSocketListener(new WebSocketManager.AppWebSocketListener(appWebSocketId, rev) {
                @Override
                protected void onSignalReceived(Map<? extends String, ?> signal) {
                    // The signal is serialized to JSON and round-tripped through a Parcel so
                    // getArg turns it into the map form scripts receive; setDataPosition(0)
                    // rewinds so the read starts at the string just written, and recycle returns
                    // the parcel to the pool.
                    String jsonStr = new JSONObject((Map) signal).toString();
                    Parcel parcel = Parcel.obtain();

                    parcel.writeString(jsonStr);
                    parcel.setDataPosition(0);
                    Map jsObject = (Map) getArg(parcel);
                    parcel.recycle();
                    // Copied into a HashMap so "name" can be removed without touching the map
                    // getArg returned. Only signals whose name equals action reach the callback,
                    // minus the name key: for action "update", {name: "update", id: 1} delivers
                    // {id: 1}, while {name: "other"} is dropped.
                    Map modifiableJsObject = new HashMap<>(jsObject);
                    String name = (String) modifiableJsObject.remove("name");
                    if (action.equals(name)) {
                        callback.scheduleExecuteJavaScriptCallback(null, modifiableJsObject);
                    }
                }
            });

            Map<String, String> results = new HashMap<>();
            results.put("ok", "true");

            return toArray(null, Collections.unmodifiableMap(results));
        }, callback);
    }
    public void removeSignalListener(final String rev, final String action, @NonNull final AsFunction callback) {
        executeAppScriptsWorkers(() -> {
            final String appWebSocketId = rev + "/" + action;
            // The listener to remove is identified by the same rev and rev/action id that
            // addSignalListener registered.
            WebSocketManager.getInstance().removeAppWebSocketListener(new WebSocketManager.AppWebSocketListener(appWebSocketId, rev));

            Map<String, String> results = new HashMap<>();
            results.put("ok", "true");
            return toArray(null, Collections.unmodifiableMap(results));
        }, callback);
    }
    public void sendSignal(final Map params, @NonNull final AsFunction callback) {
        executeAppScriptsWorkers(() -> {
            // params go to WebSocketManager unchanged; the callback's {ok: "true"} only means
            // sendSignal returned without throwing.
            WebSocketManager.getInstance().sendSignal(params);
            Map<String, String> results = new HashMap<>();
            results.put("ok", "true");
            return toArray(null, Collections.unmodifiableMap(results));
        }, callback);
    }

    /**
     * Event analytics
     */
    public boolean track(String message, Map properties) {
        // Returns true once the event is handed to AnalyticManager; false when message is null or
        // empty, properties is null, or a JSONException occurs while copying, and in those cases
        // nothing is added.
        boolean result = false;
        if (isTrackCompliant(message, properties)) {
            JSONObject arg = new JSONObject();
            Set<Object> keys = properties.keySet();
            for (Object key : keys) {
                Object value = properties.get(key);
                try {
                    // Each key is cast to String, so properties must use string keys; the first
                    // value JSONObject rejects aborts the whole call with false.
                    arg.put((String) key, value);
                } catch (JSONException e) {
                    PrireRoLog.w(TAG, "track - json exception: " + e.toString());
                    return false;
                }
            }

            // Services are started with the application context whenever not all of them are
            // running, before the event is added.
            if (!AnalyticManager.getInstance().isAllServicesStarted()) {
                AnalyticManager.getInstance().startServices(PrireRoApplication.getInstance().getApplicationContext());
            }

            AnalyticManager.getInstance().add(new CustomEvent(message, arg));
            result = true;
        }
        return result;
    }

    /**
     * An empty properties map passes; only a null map or a null or empty message is rejected.
     */
    private boolean isTrackCompliant(String message, Map properties) {
        if (message == null || message.isEmpty()) {
            PrireRoLog.w(TAG, "track - message is NULL or empty!");
            return false;
        }
        if (properties == null) {
            PrireRoLog.w(TAG, "track - properties are null!");
            return false;
        }
        return true;
    }

    public static void cleanShared() {
        shared = null;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public <T> T getShared(Supplier<T> supplier) {
        // Only the first non-null supplier result is stored: getShared(() -> a) then getShared(()
        // -> b) returns a both times until cleanShared. The cast is unchecked, so a caller
        // expecting another type fails with ClassCastException where it uses the result; a
        // supplier returning null is asked again next call.
        if (shared == null) {
            shared = supplier.get();
        }

        return (T) shared;
    }

    public String getActcode() {
        return actcode;
    }

    public String getAppeid() {
        return appeid;
    }

    public String getEid() {
        return eid;
    }

    public String getPid() {
        return pid;
    }

    public String getShortcode() {
        return shortcode;
    }

    public String getUuid() {
        return uuid;
    }

    public void replicate(@NonNull boolean set) {
        // Stores the online-only replication flag on the active event, then calls
        // MeDoc.getAndSaveAsync; this method returns without waiting for that save.
        getActiveEvent().setReplicateInOnlineOnly(set);
        MeDoc.getAndSaveAsync();
    }

    public boolean getIsInOnlineOnlyMode() {
        return getActiveEvent().isOnlineOnly();
    }

    public boolean getIsUsingInstantActivation() {
        // Instant activation is reported exactly while the active event's initial load has not
        // completed.
        return !getActiveEvent().isInitialLoadCompleted();
    }

    public void revokeAccess(final Map revokeCaveat) throws IllegalAccessException, InstantiationException, InvocationTargetException {

        // Removes the active event and resets the UI through RemoveEventAndResetUiTask; only after
        // success is a dialog shown with revokeCaveat's "title" and "body", so revokeCaveat must
        // be non-null by then. super.onSuccess runs first to keep the base task's success
        // handling.
        new RemoveEventTask.RemoveEventAndResetUiTask() {
            @Override
            protected void onSuccess(Boolean aBoolean) {
                super.onSuccess(aBoolean);
                String title = CouchTyper.toString(revokeCaveat.get("title"));
                String message = CouchTyper.toString(revokeCaveat.get("body"));
                new SimpleDialog().showSelf(title, message);
            }
        }.safelyExecute(getActiveEvent());

    }

    /**
     * Returns a proxy to an AsLock object
     */
    public JsObjectAdapter<AsLock> getLock() throws IllegalAccessException, InstantiationException, InvocationTargetException {
        // Unlike the getters below, builds a new AsLock proxy on every call instead of caching
        // one.
        return getJsEngine().newObject(AsLock.class);
    }

    /**
     * Returns a proxy to an AsNode object
     */
    public JsObjectAdapter<AsNode> getNode() throws IllegalAccessException, InstantiationException, InvocationTargetException {
        // Created on first access and cached, so repeated script reads share one proxy; a
        // reflection failure from newObject propagates and leaves the field null, so the next call
        // tries again.
        if (node == null) {
            node = getJsEngine().newObject(AsNode.class);
        }
        return node;
    }

    /**
     * Returns a proxy to an AsDatetime object
     */
    public JsObjectAdapter<AsDatetime> getDatetime() throws IllegalAccessException, InstantiationException, InvocationTargetException {
        if (datetime == null) {
            datetime = getJsEngine().newObject(AsDatetime.class);
        }
        return datetime;
    }
    /**
     * Returns a proxy to an AsDatabase object
     */
    public JsObjectAdapter<AsDatabase> getDb() throws IllegalAccessException, InstantiationException, InvocationTargetException {
        if (db == null) {
            db = getJsEngine().newObject(AsDatabase.class);
        }
        return db;
    }

    /**
     * Returns a proxy to an AsUi object
     */
    public JsObjectAdapter<AsUi> getUi() throws IllegalAccessException, InstantiationException, InvocationTargetException {
        if (ui == null) {
            ui = getJsEngine().newObject(AsUi.class);
        }
        return ui;
    }

    /**
     * Returns a proxy to an AsLocalNotifications object
     */
    public JsObjectAdapter<AsLocalNotifications> getLocalNotifications() throws IllegalAccessException, InstantiationException, InvocationTargetException {
        if (localNotifications == null) {
            localNotifications = getJsEngine().newObject(AsLocalNotifications.class);
        }

        return localNotifications;
    }

    /**
     * Returns a proxy to an AsEventInvitations object
     */
    public JsObjectAdapter<AsEventInvitations> getInvitations() throws IllegalAccessException, InstantiationException, InvocationTargetException {
        if (invitations == null) {
            invitations = getJsEngine().newObject(AsEventInvitations.class);
        }

        return invitations;
    }


    /**
     * Returns a proxy to an AsMustache object
     */
    public JsObjectAdapter<AsMustache> getMustache() throws IllegalAccessException, InstantiationException, InvocationTargetException {
        if (mustache == null) {
            mustache = getJsEngine().newObject(AsMustache.class);
        }
        return mustache;
    }


    /**
     * Returns a proxy to an AsCaches object
     */
    public JsObjectAdapter<AsCaches> getCaches() throws IllegalAccessException, InstantiationException, InvocationTargetException {
        if (caches == null) {
            caches = getJsEngine().newObject(AsCaches.class);
        }
        return caches;
    }

    /**
     * Returns a proxy to an AsSettings object
     */
    public JsObjectAdapter<AsSettings> getSettings() throws IllegalAccessException, InstantiationException, InvocationTargetException {
        if (settings == null) {
            settings = getJsEngine().newObject(AsSettings.class);
        }
        return settings;
    }

    /**
     * Returns a proxy to an AsActPax object
     */
    public JsObjectAdapter<AsActPax> getActPax() throws IllegalAccessException, InstantiationException, InvocationTargetException {
        if (actPax == null) {
            actPax = getJsEngine().newObject(AsActPax.class);
        }
        return actPax;
    }

    /**
     * Returns a proxy to an AsInternationalization object
     */
    public JsObjectAdapter<AsInternationalization> getI18n() throws IllegalAccessException, InstantiationException, InvocationTargetException {
        if (i18n == null) {
            i18n = getJsEngine().newObject(AsInternationalization.class);
        }
        return i18n;
    }

    /**
     * Sends an in-app broadcast notification through the LocalBroadcastManager
     */
    public void sendInAppNotification(final String name, final Map payload) {
        // LocalBroadcastManager delivers only inside this app process; the payload goes through
        // nullToEmpty and is copied into a new HashMap before being wrapped with name in
        // InAppNotificationIntent.
        LocalBroadcastManager
            .getInstance(PrireRoApplication.getInstance())
            .sendBroadcast(new InAppNotificationIntent(name, new HashMap<>(CollectionHelper.nullToEmpty(payload))));
    }

    public boolean isParentEventActivated() {
        // False when there is no active event or it has no parent id; otherwise true when the
        // cached MeDoc lists at least one event with the parent's id.
        if (getActiveEvent() == null) {
            return false;
        }

        String parentEventId = getActiveEvent().getEventDoc().getParentEvent();
        if (parentEventId == null) return false;

        MeDoc cachedMeDocument = MeDoc.getCachedMeDocument();
        return !cachedMeDocument.getEventsByEventId(parentEventId).isEmpty();
    }

    /**
     * Activate the parent event of the current active event
     */
    public void openParentEvent(AsFunction callback) {
        // Each failure returns one error map from toErrorMap: no active event, no parent id, or
        // parent not among the cached MeDoc events; success returns an empty array after
        // AsApp.activate.
        executeAppScriptsWorkers(() -> {

            if (getActiveEvent() == null) return toArray(toErrorMap("No active event"));

            String parentEventId = getActiveEvent().getEventDoc().getParentEvent() != null
                    ? getActiveEvent().getEventDoc().getParentEvent() : null;

            // No parent event
            if (parentEventId == null) return toArray(toErrorMap("No parent event"));

            // When several cached events share the parent id, the first one in the list is
            // activated.
            MeDoc cachedMeDocument = MeDoc.getCachedMeDocument();

            // Not installed
            PrireRoEvent parentEvent = !cachedMeDocument.getEventsByEventId(parentEventId).isEmpty() ?
                    cachedMeDocument.getEventsByEventId(parentEventId).get(0) : null;
            if (parentEvent == null) return toArray(toErrorMap("Parent event not installed"));

            // Activation goes by the parent's actcode, not by its event id.
            AsApp.activate(parentEvent.getActcode());

            return toArray();

        }, callback);
    }

}
