package com.prirero.android.helpers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.prirero.android.PrireRoApplication;
import com.prirero.android.api.PrireRoUri;
import com.prirero.android.models.NavEvent;
import com.prirero.android.utils.PrireRoLog;
import com.prirero.android.utils.RenderValues;

import java.util.List;
import java.util.Map;

/**
 * Runs targets from outside a screen (the bottom bar, scripts, notifications, banners): each on
 * the screen shown on top, or without one when none is shown.
 */
public class NavEventsUtils {
    private static final String TAG = "NavEventsUtils";
    public static final String EXECUTE_PRIRERO_FUNCTION = "com.prirero.android.EXECUTE_PRIRERO_FUNCTION";

    /** Runs a target given as {method, params}. */
    public static void runEvent(Map<String, Object> event) {
        // Functions touch screens and views: from another thread (app scripts' workers) they run on the UI thread.
        AppHelper.INSTANCE.runOnUiThread(() -> {
            try {
                PrireRoUri.fromMap(event, false).getFunction().execute(getTopFragment());
            } catch (Exception e) {
                PrireRoLog.e(TAG, "Unable to run event " + event, e);
            }
        });
    }

    /** Runs a target string, a Mustache template filled from the values. */
    public static void runAction(String target, RenderValues values) {
        AppHelper.INSTANCE.runOnUiThread(() -> {
            try {
                PrireRoUri.parse(MustacheHelper.execute(target, values)).getFunction().execute(getTopFragment());
            } catch (Exception e) {
                PrireRoLog.e(TAG, "Unable to run target " + target, e);
            }
        });
    }

    /** Runs the events of the type (all of them for a null type). */
    public static void runEvents(List<NavEvent> events, NavEvent.NavEventType type, RenderValues values) {
        if (events == null) return;
        for (NavEvent event : events) {
            if (event != null && (type == null || event.getType() == type)) {
                runAction(event.getTarget(), values);
            }
        }
    }

    public static void runEvents(List<NavEvent> events, NavEvent.NavEventType type, RenderValues values, Context context) {
        runEvents(events, type, values);
    }

    /** The last visible screen of the current activity; null when none. */
    static Fragment getTopFragment() {
        Activity activity = PrireRoApplication.getInstance().getCurrentActivity();
        if (!(activity instanceof FragmentActivity)) return null;
        List<Fragment> fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i).isVisible()) return fragments.get(i);
        }
        return null;
    }

    /** Runs the "target" of each EXECUTE_PRIRERO_FUNCTION broadcast. */
    public static class FunctionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String target = intent.getStringExtra("target");
            if (target != null) runAction(target, new RenderValues());
        }
    }
}
