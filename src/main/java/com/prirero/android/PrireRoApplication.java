package com.prirero.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.couchbase.lite.Manager;
import com.prirero.android.api.PrireRoServer;
import com.prirero.android.db.PrireRoDbCorruptionHandler;
import com.prirero.android.models.AppManifest;
import com.prirero.android.models.MeDoc;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.translations.TrDocument;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The application object: keeps its instance, the shared http client, the device id, the
 * activity on screen and whether the app is visible.
 */
public class PrireRoApplication extends Application {

    private static PrireRoApplication instance;

    private OkHttpClient httpClient;
    @Nullable
    private Activity currentActivity;
    private int startedActivities;
    private Manager couchbaseManager;
    private PrireRoServer deviceServer;
    @Nullable
    private PrireRoEvent activeEvent;
    private Map<String, Map<String, Object>> allNavs = new HashMap<>();
    private String lastRestoredNavFragmentUri;
    private String lastNavFragmentUri;

    public static PrireRoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
        TrDocument.INSTANCE.start(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                currentActivity = activity;
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                startedActivities++;
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                startedActivities--;
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }

    /**
     * The local document databases, kept in the app's "db" files directory.
     */
    public synchronized Manager getCouchbaseManager() {
        if (couchbaseManager == null) {
            File dir = getExternalFilesDir("db");
            couchbaseManager = new Manager(dir != null ? dir : new File(getFilesDir(), "db"), 0);
            couchbaseManager.setDbCorruptionHandler(new PrireRoDbCorruptionHandler());
        }
        return couchbaseManager;
    }

    public Manager getDbManager() {
        return getCouchbaseManager();
    }

    /**
     * The local databases as served by this device's HTTP listener.
     */
    public synchronized PrireRoServer getDeviceServer() {
        if (deviceServer == null) {
            deviceServer = new PrireRoServer(getCouchbaseManager());
        }
        return deviceServer;
    }

    /**
     * The port of the local databases' HTTP listener, or -1 while it does not run.
     */
    public int getHttpServerListenerPort() {
        return getCouchbaseManager().getListenerPort();
    }

    /**
     * The event on screen, or null before one is opened.
     */
    public PrireRoEvent getActiveEvent() {
        return activeEvent;
    }

    public void setActiveEvent(@Nullable PrireRoEvent activeEvent) {
        this.activeEvent = activeEvent;
    }

    /** The app manifest (version, device, locale...) sent with activations and device status. */
    public Map<String, Object> getAppManifest() {
        return new AppManifest(this).getManifestMap();
    }

    public MeDoc getMeDoc() {
        return MeDoc.getCachedMeDocument();
    }

    /** The nav documents of the active event, by id, as FetchAllNavsTask read them. */
    public Map<String, Map<String, Object>> getAllNavs() {
        return allNavs;
    }

    public void setAllNavs(Map<String, Map<String, Object>> allNavs) {
        this.allNavs = allNavs;
    }

    /** The nav uri shown last, and the one to show again once the event is loaded. */
    public String getLastRestoredNavFragmentUri() {
        return lastRestoredNavFragmentUri;
    }

    public void setLastRestoredNavFragmentUri(String uri) {
        lastRestoredNavFragmentUri = uri;
    }

    public void setLastNavFragmentUri(String uri) {
        lastNavFragmentUri = uri;
    }

    /** The main activity while it is on screen. */
    @Nullable
    public PrireRoActivity getHomeActivity() {
        return currentActivity instanceof PrireRoActivity ? (PrireRoActivity) currentActivity : null;
    }

    /** The build's branch, last commit and date, as the diagnostics screen shows them. */
    public String getAppBranch() {
        return BuildConfig.BRANCH;
    }

    public String getAppCommit() {
        return BuildConfig.LAST_BRANCH_COMMIT;
    }

    public String getAppBuildDate() {
        return BuildConfig.BUILD_ISO8610_DATE_TIME;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * The activity on screen, or null when none is.
     */
    @Nullable
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /** The context app scripts open screens in: the activity on screen, or null. */
    @Nullable
    public Context getJsActivityContext() {
        return currentActivity;
    }

    /** The fragment manager of the activity on screen, or null. */
    @Nullable
    public FragmentManager getJsFragmentManager() {
        return currentActivity instanceof FragmentActivity ? ((FragmentActivity) currentActivity).getSupportFragmentManager() : null;
    }

    /** The system WebView's version, kept in the preferences once read; null when unknown. */
    @Nullable
    public String getWebViewVersionFromPreferences() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        PackageInfo webView = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WebView.getCurrentWebViewPackage() : null;
        if (webView != null) prefs.edit().putString("webview_version", webView.versionName).apply();
        return prefs.getString("webview_version", null);
    }

    public boolean isVisible() {
        return startedActivities > 0;
    }

    public boolean isTablet() {
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public boolean isDualPanes() {
        return isTablet();
    }

    /** Home blocks go in two columns on tablets held in landscape. */
    public boolean isDualColumnHome() {
        return isTablet() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public String getDeviceUdid() {
        String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : Build.SERIAL;
    }

    public String getUserAgent() {
        return "PrireRo/" + BuildConfig.SEM_VERSION + " (" + BuildConfig.OS + " " + Build.VERSION.RELEASE + "; "
                + Build.MANUFACTURER + " " + Build.MODEL + ")";
    }

    public String getAppBranding() {
        return BuildConfig.BRANDING_CODE;
    }

    /** The scheme the DS knows this app by: its application id. */
    public String getAppSchemeId() {
        return BuildConfig.APPLICATION_ID;
    }
}
