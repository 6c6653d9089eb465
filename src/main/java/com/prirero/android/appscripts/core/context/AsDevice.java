/*
 * Exposes device facts and native capabilities to app scripts: plain getters report the
 * identifier, locale, orientation, network state and similar values, while step count, distance,
 * fingerprint support and runtime permissions are delivered through script callbacks. The beacon
 * and sharing JS objects are created on first access and cached per instance. The steps and
 * distance results come back through a pending function. The permissions method builds its
 * response on the main thread and returns it on the JS event-loop scheduler captured when it was
 * called. A permission query can answer at once, or later after an optional explanation dialog and
 * the system prompt.
 */
package com.prirero.android.appscripts.core.context;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateFormat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.appscripts.core.JsObjectAdapter;
import com.prirero.android.appscripts.core.jscallback.AsFunction;
import com.prirero.android.appscripts.core.jscallback.pending.AsPendingFunction;
import com.prirero.android.attributions.OpenSourceDialog;
import com.prirero.android.helpers.CouchTyper;
import com.prirero.android.helpers.DeviceHelper;
import com.prirero.android.helpers.NetworkHelper;
import com.prirero.android.steps.StepManager;
import com.prirero.android.steps.StepManagerImpl;
import com.prirero.android.utils.PermissionHelper;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import kotlin.Unit;

public class AsDevice extends JsAwareObject {

    /**
     * Both adapters start null and are created once by their getters; later calls reuse the same
     * object.
     */
    private JsObjectAdapter<AsBeaconsManager> ibeacons;
    private JsObjectAdapter<AsSharing> sharing;

    /**
     * Shows the system request for the Android permissions behind permissionType and completes the
     * shared response map with "granted" or "declined". It then calls the script callback on the
     * JS event-loop scheduler that permissions captured.
     */
    @SuppressLint("CheckResult")
    private void requestNativePermissions(
            @NonNull AsFunction callbackFunction,
            Map<String, Object> response,
            PermissionHelper.PermissionType permissionType,
            Scheduler jsEventScheduler
    ) {
        PermissionHelper.ensurePermissions(new PermissionHelper.PermissionRequestCallback() {
            @Override
            public void onDeclined(HashMap<Boolean, List<String>> permissionsResult) {
                response.put("status", "declined");
                // never_ask_again is true when the list stored under key true in the result is
                // non-empty.
                response.put("never_ask_again", !permissionsResult.get(true).isEmpty());
                Single.just(response)
                        .subscribeOn(jsEventScheduler)
                        .subscribe(r -> callbackFunction.call(null, response));
            }

            @Override
            public void onGranted() {
                response.put("status", "granted");
                Single.just(response)
                        .subscribeOn(jsEventScheduler)
                        .subscribe(r -> callbackFunction.call(null, response));
            }
        }, permissionType.getAndroidPermissions());
    }

    /**
     * Reports to the callback whether Fingerprint authentication is supported on device,
     * or an error if the fingerprint permission is missing.
     */
    public void checkFingerprintSupported(AsFunction onFpSupportedCb) {
        boolean fpSupported;
        // The error is preset so that the SecurityException path reports the missing permission
        // with fpSupported false; on success it is cleared to null.
        String error = "Fingerprint permission required";
        try {
            fpSupported = DeviceHelper.isFingerprintSupported(PrireRoApplication.getInstance());
            error = null;
        } catch (SecurityException ex) {
            fpSupported = false;
        }

        // The callback receives (error, supported) on the current JS event loop.
        executeFunctionOnCurrentEventLoop(onFpSupportedCb, error, fpSupported);
    }

    /**
     * Distance in meters between the given timestamps, reported to the callback.
     */
    public void getDistance(@Nullable
                            Double start,
                            @Nullable
                            Double end,
                            AsFunction callback) {

        // trigger with one argument reports an error; trigger(null, value) reports success.
        final AsPendingFunction stepsCallback = toPendingFunction(callback);

        if (start != null && end != null) {
            // The step manager is initialised with the current activity before every query.
            StepManagerImpl.INSTANCE.init(getApp().getCurrentActivity());
            // The timestamps are truncated to longs, e.g. 1500.7 becomes 1500.
            StepManagerImpl.INSTANCE.getDistanceInMeters(getApp(), start.longValue(), end.longValue(), new StepManager.StepsManagerCallback() {

                @Override
                public void onValueError(@Nullable String errorMessage) {
                    stepsCallback.trigger(errorMessage);
                }

                @Override
                public void onValueReady(@NonNull Object steps) {
                    stepsCallback.trigger(null, steps);
                }
            });
        } else {
            stepsCallback.trigger("StartTimeStamp or EndTimeStamp are NULL!");
        }
    }

    /**
     * @return singleton ibeacons JS object
     */
    public JsObjectAdapter<AsBeaconsManager> getIbeacons() throws IllegalAccessException, InstantiationException, InvocationTargetException {
        if (ibeacons == null) {
            // Created through the JS engine so the script gets an engine-aware object; later calls
            // return the cached adapter.
            ibeacons = getJsEngine().newObject(AsBeaconsManager.class);
        }
        return ibeacons;
    }

    public String getId() {
        return PrireRoApplication.getInstance().getDeviceUdid();
    }

    public boolean getIsIn24HourFormat() {
        return DateFormat.is24HourFormat(getApp());
    }

    public boolean getIsOnline() {
        return NetworkHelper.isOnline();
    }

    public String getLanguage() {
        return DeviceHelper.getSystemIso639Language();
    }

    public String getLocale() {
        return DeviceHelper.getSystemDefaultLocaleString();
    }

    public String getModelCode() {
        return Build.MODEL;
    }

    public String getModelName() {
        return DeviceHelper.getDeviceModelName();
    }

    public String getOrientation() {
        // 1 is Configuration.ORIENTATION_PORTRAIT, so any other value, including landscape (2) and
        // undefined (0), is reported as "landscape".
        final boolean portrait = getApp().getApplicationContext().getResources().getConfiguration().orientation == 1;
        return portrait ? "portrait" : "landscape";
    }

    /**
     * Returns sharing JS object with exposed API for native sharing
     */
    public JsObjectAdapter<AsSharing> getSharing() throws IllegalAccessException, InstantiationException, InvocationTargetException {
        if (sharing == null) {
            sharing = getJsEngine().newObject(AsSharing.class);
        }

        return sharing;
    }

    public void getSteps(@Nullable
                         Double start,
                         @Nullable
                         Double end,
                         @NonNull final
                         AsFunction callback) {

        final AsPendingFunction stepsCb = toPendingFunction(callback);

        if (start != null && end != null) {
            StepManagerImpl.INSTANCE.init(getApp().getCurrentActivity());
            // Same truncation and callback rules as getDistance, but it reports a step count.
            StepManagerImpl.INSTANCE.getNumberOfSteps(getApp(), Double.valueOf(start).longValue(), Double.valueOf(end).longValue(), new StepManager.StepsManagerCallback() {
                @Override
                public void onValueError(@Nullable String errorMessage) {
                    stepsCb.trigger(errorMessage);
                }

                @Override
                public void onValueReady(@NonNull Object steps) {
                    stepsCb.trigger(null, steps);
                }
            });
        } else {
            stepsCb.trigger("StartTimeStamp or EndTimeStamp are NULL!");
        }
    }

    public String getTimezone() {
        return TimeZone.getDefault().getID();
    }

    public String getType() {
        return PrireRoApplication.getInstance().isTablet() ? "tablet" : "phone";
    }

    public String getWebViewVersion() {
        return getApp().getWebViewVersionFromPreferences();
    }

    /**
     * ctx.event.device.permissions(permissionsFunctionParams, callback)
     *
     * @param permissionsFunctionParams Example:
     *                                  [
     *                                  permission_type: 'location',
     *                                  request_if_not_granted: true,
     *                                  description_text: 'We need to use your location XXXXXXXXXX'
     *                                  ]
     */
    @SuppressLint("CheckResult")
    public void permissions(Map permissionsFunctionParams, @Nullable AsFunction callback) {
        // The scheduler is captured on the calling thread before the work moves to the main
        // thread, so the callbacks that arrive later still return to the script's own event loop.
        Scheduler jsEventScheduler = getCurrentJsEventLoopScheduler();

        // This runs on the main thread because it may show a dialog. It returns either the final
        // response or Unit, and Unit means the answer will come later from
        // requestNativePermissions.
        Function<Unit, Object> function = unit -> {

            String permissionTypeAsString = CouchTyper.toString(permissionsFunctionParams.get("permission_type"), "");
            boolean requestIfNotGranted = CouchTyper.toBoolean(permissionsFunctionParams.get("request_if_not_granted"), false);

            Map<String, Object> response = new HashMap<>();

            PermissionHelper.PermissionType permissionType = PermissionHelper.PermissionType.fromPrireRoPermissionString(permissionTypeAsString);
            // An unknown or empty permission_type throws, so the Maybe fails and the callback
            // receives the error.
            if (permissionType == PermissionHelper.PermissionType.UNDEFINED || permissionTypeAsString == null) {
                throw new IllegalArgumentException("unknown permission_type");
            }

            String status = PermissionHelper.getPermissionStatus(permissionType);
            response.put("status", status);

            // The response is returned at once, with only a status, when the permission is
            // granted, when it is declined with never-ask-again set, or when the script did not
            // ask for a request.
            if ("granted".equalsIgnoreCase(status)) {
                return response;
            }

            boolean neverAsk = PermissionHelper.neverAskAgain(permissionType);

            if ("declined".equalsIgnoreCase(status) && neverAsk) {
                return response;
            }

            if (!requestIfNotGranted) {
                return response;
            }

            String descriptiveText = (String) permissionsFunctionParams.get("description_text");

            // With description text, a non-cancelable dialog is shown first and only its Continue
            // button goes on to the system request; without text, the request starts directly.
            if (!TextUtils.isEmpty(descriptiveText)) {
                new MaterialAlertDialogBuilder(getApp().getCurrentActivity())
                        .setTitle("Permission request")
                        .setMessage(descriptiveText)
                        .setCancelable(false)
                        .setPositiveButton("Continue",
                                (dialog, which) -> requestNativePermissions(callback, response, permissionType, jsEventScheduler))
                        .show();
            } else {
                requestNativePermissions(callback, response, permissionType, jsEventScheduler);
            }

            // the callback is invoked later by requestNativePermissions
            return Unit.INSTANCE;
        };

        Single.just(Unit.INSTANCE)
                .subscribeOn(AndroidSchedulers.mainThread())
                .map(function)
                .filter(o -> o != Unit.INSTANCE)
                .observeOn(getCurrentJsEventLoopScheduler())
                .subscribe(toMaybeObserver(callback));
    }

    public void showOpenSourceLibraries() {
        new OpenSourceDialog().show();
    }

    public String getPlatform() {
        return "android";
    }
}
