/*
 * Builds the value maps Mustache templates are rendered with. GLOBAL_MAPPINGS is shared static
 * state, filled by addGlobalMapping, setActivatedPerson and addGlobalMappings. Each RenderValues
 * copies the globals when it is constructed, so later global changes don't reach instances that
 * already exist. Given values are put on top of the globals.
 */
package com.prirero.android.utils;

import com.prirero.android.PrireRoApplication;
import com.prirero.android.helpers.AppHelper;
import com.prirero.android.helpers.DeviceHelper;
import com.prirero.android.models.ActivatedPerson;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The values a Mustache template is rendered with: the global mappings (the activated person as
 * "actpax", the event's "settings", the "device" and the "app") under the given values, which win
 * on a clash.
 */
public class RenderValues extends HashMap<String, Object> {

    /**
     * ConcurrentHashMap rejects null values, which is why addGlobalMapping removes the key instead
     * of storing null.
     */
    private static final Map<String, Object> GLOBAL_MAPPINGS = new ConcurrentHashMap<>();

    public RenderValues() {
        // This copies the entries, not the inner maps: the mapping objects stay shared with the
        // global map.
        putAll(GLOBAL_MAPPINGS);
    }

    public RenderValues(Map<String, ?> values) {
        this();
        if (values != null) {
            // Put after the globals, so a caller's "device" entry replaces the global device
            // mapping for this instance only.
            putAll(values);
        }
    }

    public static void addGlobalMapping(String key, Map<String, ?> mapping) {
        if (mapping != null) {
            GLOBAL_MAPPINGS.put(key, mapping);
        } else {
            GLOBAL_MAPPINGS.remove(key);
        }
    }

    public static void setActivatedPerson(ActivatedPerson activatedPerson) {
        // A null person removes "actpax" from later render values.
        addGlobalMapping("actpax", activatedPerson != null ? activatedPerson.mapRepresentation() : null);
    }

    /**
     * Adds the device's and the app's mappings.
     */
    public static void addGlobalMappings() {
        // Values are read once per call; device and app details stay as read until this is called
        // again.
        addGlobalMapping("device", deviceMapping());
        addGlobalMapping("app", appMapping());
    }

    static Map<String, Object> deviceMapping() {
        Map<String, Object> device = new LinkedHashMap<>();
        device.put("id", AndroidUDID.getUdid());
        device.put("platform", "android");
        device.put("os_version", DeviceHelper.getOsVersion());
        device.put("model", DeviceHelper.getDeviceLongName());
        device.put("language", DeviceHelper.getSystemIso639Language());
        device.put("locale", DeviceHelper.getSystemDefaultLocaleString());
        // "tablet" or "phone", as decided by isTablet.
        device.put("type", PrireRoApplication.getInstance().isTablet() ? "tablet" : "phone");
        return device;
    }

    static Map<String, Object> appMapping() {
        Map<String, Object> app = new LinkedHashMap<>();
        app.put("branding", PrireRoApplication.getInstance().getAppBranding());
        app.put("version", AppHelper.INSTANCE.getAppVersion());
        return app;
    }
}
