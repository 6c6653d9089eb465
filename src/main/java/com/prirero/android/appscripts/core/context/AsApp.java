package com.prirero.android.appscripts.core.context;

import android.os.Handler;
import android.os.Looper;

import com.prirero.android.helpers.FragmentHelper;
import com.prirero.android.models.MeDoc;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.utils.PrireRoLog;

/**
 * App-wide commands of the scripts.
 */
public class AsApp extends JsAwareObject {

    private static final String TAG = "AsApp";

    private static final long serialVersionUID = 5317285410683212875L;

    /**
     * Switches to the installed event with this activation code (or short code): it is synced and
     * opened, as when the user picks it in the event list. Returns false when no installed event
     * has that code.
     */
    public static boolean activate(String actcode) {
        PrireRoEvent event = actcode == null ? null : MeDoc.getCachedMeDocument().getEvent(actcode);
        if (event == null) {
            PrireRoLog.w(TAG, "No installed event with code " + actcode);
            return false;
        }
        new Handler(Looper.getMainLooper()).post(() -> FragmentHelper.startSyncFragmentWithPendingEvent(event));
        return true;
    }
}
