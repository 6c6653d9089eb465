package com.prirero.android.api;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.prirero.android.BuildConfig;
import com.prirero.android.PrireRoApplication;

import java.io.IOException;

import okhttp3.Response;

/**
 * The directory service's base URL: the build's DS_SERVER_URL, or the override set in the
 * diagnostics screen (prefs "ds_override" / "ds_override_url", or setCustomDsUrl).
 */
public final class DirectoryService {
    /** The active events of this device on a directory service. */
    public static final String API_ACTIVE_EVENTS = "api/v1/events/active";

    private static String customDsUrl;

    private DirectoryService() {
    }

    /** An empty value drops the override. */
    public static void setCustomDsUrl(String url) {
        customDsUrl = url;
    }

    /** The base URL, ending with "/", that the API_* paths are appended to. */
    public static String getDirectoryServiceUrl() {
        String url = customDsUrl;
        PrireRoApplication app = PrireRoApplication.getInstance();
        if (url == null && app != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
            url = prefs.getBoolean("ds_override", false) ? prefs.getString("ds_override_url", "") : "";
        }
        if (TextUtils.isEmpty(url)) url = BuildConfig.DS_SERVER_URL;
        return url.endsWith("/") ? url : url + "/";
    }

    /** Asks the given directory service (the active one when empty) for this device's active events. */
    public static Response getActiveEvents(String dsUrl) throws IOException {
        String base = TextUtils.isEmpty(dsUrl) ? getDirectoryServiceUrl() : (dsUrl.endsWith("/") ? dsUrl : dsUrl + "/");
        return new RemoteUrlLoader(base + API_ACTIVE_EVENTS).get();
    }
}
