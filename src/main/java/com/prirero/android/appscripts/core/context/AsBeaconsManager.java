package com.prirero.android.appscripts.core.context;

import androidx.annotation.NonNull;

import com.prirero.android.appscripts.core.JsObjectAdapter;
import com.prirero.android.appscripts.core.jscallback.AsFunction;
import com.prirero.android.appscripts.core.jscallback.pending.AsPendingFunction;
import com.prirero.android.appscripts.core.model.AsRadar;
import com.prirero.android.services.ServiceManager;
import com.prirero.android.utils.PrireRoLog;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ctx.event.device.ibeacons: starts the beacons dispatcher service and makes radars. The service
 * reports back through the static on... methods, which answer the scripts waiting in initialize.
 */
public class AsBeaconsManager extends JsAwareObject {

    private static final String TAG = "AsBeaconsManager";

    private static final long serialVersionUID = -4527361049571183204L;

    private static final List<AsPendingFunction> pendingInitializations = new ArrayList<>();
    private static boolean initialized;

    /**
     * Binds the dispatcher service; the callback gets (null, {ok:"true"}) once it is ready, or an
     * error map when it can't start.
     */
    public void initialize(@NonNull AsFunction callback) {
        AsPendingFunction pending = toPendingFunction(callback);
        synchronized (AsBeaconsManager.class) {
            if (initialized) {
                pending.trigger(null, Collections.singletonMap("ok", "true"));
                return;
            }
            pendingInitializations.add(pending);
        }
        ServiceManager.getInstance().bindBeaconsDispatcherService();
    }

    /**
     * Stops every radar and releases the dispatcher service.
     */
    public void release() {
        ServiceManager.getInstance().releaseBeaconsDispatcherService();
    }

    /**
     * A radar for the beacons with this uuid; the script adds listeners and starts it.
     */
    public JsObjectAdapter<AsRadar> createRadar(String uniqueRadarId, String uuid, Boolean shouldMonitorBtle) throws IllegalAccessException, InstantiationException, InvocationTargetException {
        JsObjectAdapter<AsRadar> radar = getJsEngine().newObject(AsRadar.class);
        radar.getAdaptee().initializeTrackedRegion(uniqueRadarId, uuid, shouldMonitorBtle);
        return radar;
    }

    public boolean getIsInitialized() {
        return initialized;
    }

    public static void onBeaconServiceFullyInitialized() {
        PrireRoLog.i(TAG, "Beacons service initialized");
        for (AsPendingFunction pending : takePending(true)) {
            pending.trigger(null, Collections.singletonMap("ok", "true"));
        }
    }

    public static void onInitializationError(String message) {
        PrireRoLog.w(TAG, "Beacons service failed: " + message);
        for (AsPendingFunction pending : takePending(false)) {
            pending.trigger(Collections.singletonMap("message", message));
        }
    }

    public static void onInitializationError(Throwable error) {
        onInitializationError(String.valueOf(error.getMessage()));
    }

    public static void onBeaconServiceReleased() {
        synchronized (AsBeaconsManager.class) {
            initialized = false;
        }
    }

    private static synchronized List<AsPendingFunction> takePending(boolean nowInitialized) {
        initialized = nowInitialized;
        List<AsPendingFunction> taken = new ArrayList<>(pendingInitializations);
        pendingInitializations.clear();
        return taken;
    }
}
