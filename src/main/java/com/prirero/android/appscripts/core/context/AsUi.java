/*
 * Gives scripts a set of UI commands: building alert dialogs and nav wrappers through the JS
 * engine, opening a URL in a Custom Tab tinted with the theme's navigation bar color, sharing text
 * or cached files, checking nav fragments by tag, camera capture and in-app messages. Nav checks
 * look up fragments by tag in the app's JS fragment manager and return false or an unbound wrapper
 * when it is null. URL dispatching is not run here but wrapped in a DispatchUrlTask and handed to
 * the app-script workers.
 */
package com.prirero.android.appscripts.core.context;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fasterxml.jackson.databind.JsonNode;
import com.prirero.android.R;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.appscripts.core.JsObjectAdapter;
import com.prirero.android.appscripts.core.context.ui.AsAlertDialog;
import com.prirero.android.appscripts.core.context.ui.AsNav;
import com.prirero.android.appscripts.core.jscallback.AsFunction;
import com.prirero.android.fragments.NavFragment;
import com.prirero.android.helpers.CameraCaptureHelper;
import com.prirero.android.helpers.CouchTyper;
import com.prirero.android.helpers.FileHelper;
import com.prirero.android.helpers.ThemeHelper;
import com.prirero.android.helpers.UrlCacher;
import com.prirero.android.notification.inapp.InAppNotificationDispatcherImpl;
import com.prirero.android.utils.analytics.AnalyticManager;
import com.prirero.android.utils.analytics.events.OpenUrlEvent;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import org.mozilla.javascript.NativeObject;

/**
 * This is a collection of UI commands.
 * Specific element related functions belong to their own interfaces.
 * I.e {@link com.prirero.android.appscripts.core.context.ui.AsAlertDialog }
 */
public class AsUi extends JsAwareObject {

    private final static String TAG = "AsUi";

    private static final long serialVersionUID = 9153048783583437987L;

    public AsUi() {
    }

    /**
     * Creates the dialog through the JS engine and initializes it from params before returning it,
     * so the script receives an already configured dialog adapter.
     */
    public JsObjectAdapter<AsAlertDialog> alert(Map params) throws IllegalAccessException, InstantiationException, InvocationTargetException {
        JsObjectAdapter<AsAlertDialog> alertDialog =
                getJsEngine().newObject(AsAlertDialog.class);

        alertDialog.getAdaptee().initializeDialog(params);

        return alertDialog;
    }

    public void dispatchURL(Object params) {
        // Returns at once; the string or map is only interpreted when the worker runs
        // DispatchUrlTask.
        executeAppScriptsWorkers(new DispatchUrlTask(params));
    }

    /**
     * openUrl the devices brower application asynchronously
     */
    public void presentSystemBrowser(Object params) {
        // Without a JS activity context nothing is opened and no analytics event is recorded.
        if (PrireRoApplication.getInstance().getJsActivityContext() == null) {
            return;
        }

        String url_as_string;

        if (params instanceof String) {
            url_as_string = CouchTyper.toString(params);
        } else {
            Map params_as_map = CouchTyper.toMap(params);
            url_as_string = CouchTyper.toString(params_as_map.get("url"));
        }

        AnalyticManager.getInstance().add(new OpenUrlEvent(url_as_string));
        ThemeHelper themeHelper = ThemeHelper.getInstance();
        JsonNode default_node = themeHelper.getEventTheme().getDefault();
        JsonNode navigation_bar_node = default_node.get("navigation_bar");
        // Stays null unless the default event theme has navigation_bar.background_color, in which
        // case the Custom Tab toolbar keeps its own color.
        Integer color = null;
        if(navigation_bar_node != null && navigation_bar_node.get("background_color") != null){
            color = ThemeHelper.getInstance().parseColor(navigation_bar_node.get("background_color").asText());
        }
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        if(color != null){
            builder.setToolbarColor(color);
        }
        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.intent.setData(Uri.parse(url_as_string));

        // If the app is visible start from the current activity, otherwise from the application.
        if (getApp().isVisible()) {
            getApp().getCurrentActivity().startActivityForResult( customTabsIntent.intent ,27083);

        } else {
            // Starting an activity from the application context rather than an activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApp().startActivity(customTabsIntent.intent);
        }
    }

    @Deprecated
    public void shareText(String text, Map params) {
        // Builds a plain-text ACTION_SEND and starts it from the application context, hence the
        // new-task flag.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.setType("text/plain");
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApp().startActivity(sendIntent);
    }

    @Deprecated
    public void shareBinary(String uri, Map params) throws IOException {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The URI must already resolve to a cached file; it is then turned into a shareable Uri by
        // FileHelper.
        File file = UrlCacher.getCachedFile(uri);
        Uri uriToFile = FileHelper.getUriFromFile(file);
        sendIntent.putExtra(Intent.EXTRA_STREAM, uriToFile);
        // setFlags replaces all flags, so it must come before addFlags, or the new-task flag would
        // be wiped.
        sendIntent.setFlags(FileHelper.getReadPermissionFlags());
        sendIntent.setType("image/*");
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApp().startActivity(sendIntent);
    }

    @NonNull
    public JsObjectAdapter<AsNav> getNav(String navId) throws IllegalAccessException, InstantiationException, InvocationTargetException {

        // An AsNav is returned in every case; when the fragment manager is missing or the tag does
        // not resolve to a NavFragment it is initialized with null.
        JsObjectAdapter<AsNav> asNav = getJsEngine().newObject(AsNav.class);

        FragmentManager fragmentManager = getApp().getJsFragmentManager();
        NavFragment resolveNavFragment = null;
        if (fragmentManager != null) {
            Fragment foundFragment = fragmentManager.findFragmentByTag(navId);
            if (foundFragment instanceof NavFragment)
                resolveNavFragment = (NavFragment) foundFragment;
        }

        AsNav nav = asNav.getAdaptee();
        nav.initialize(resolveNavFragment);

        return asNav;
    }

    public void cameraCapture(@Nullable Object options, @Nullable AsFunction success) {
        // Either argument may be null; the success function is wrapped as a pending function
        // before the helper is called.
        CameraCaptureHelper.INSTANCE.cameraCapture(options, toPendingFunction(success));
    }

    /**
     * True for any fragment under that tag, whatever its type or visibility.
     */
    public boolean isNavAdded(String navId) {

        FragmentManager fragmentManager = getApp().getJsFragmentManager();
        if (fragmentManager == null) return false;

        Fragment navFragment = fragmentManager.findFragmentByTag(navId);

        return navFragment != null;
    }

    public boolean isNavDisplayed(String navId) {
        FragmentManager fragmentManager = getApp().getJsFragmentManager();
        if (fragmentManager == null) return false;

        Fragment navFragment = fragmentManager.findFragmentByTag(navId);
        // In app content is on top of NAV, but it's not in FullScreen container -> NAV is visible
        Fragment inAppFullScreenBody = fragmentManager.findFragmentById(R.id.fullscreen_container);

        // Example: the nav fragment is visible but another fragment occupies the fullscreen
        // container, so the result is false; if the container is empty or holds the nav itself,
        // the result is true.
        return navFragment != null && navFragment.isVisible() &&
               (inAppFullScreenBody == null || navFragment.equals(inAppFullScreenBody));
    }

    public void showInAppMessage(Object inAppMessageSpec) {
        // The spec must be a NativeObject; any other value fails this cast with
        // ClassCastException.
        NativeObject jsObject = (NativeObject) inAppMessageSpec;
        InAppNotificationDispatcherImpl.INSTANCE.dispatch(jsObject);
    }
}
