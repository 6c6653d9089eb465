package com.prirero.android.appreload;

import android.content.IntentFilter;

import com.prirero.android.utils.ReloadTriggers;

/**
 * Matches the reload broadcasts of the given triggers: one action per watched document id and one
 * per timer or in-app notice.
 */
public class AppReloadFilter extends IntentFilter {
    public static final String DOCUMENT_CHANGED = "com.prirero.android.appreload.DOCUMENT_CHANGED:";
    public static final String NOTICE = "com.prirero.android.appreload.NOTICE:";

    public AppReloadFilter(ReloadTriggers triggers) {
        if (triggers == null) return;
        for (String docId : triggers.getDocIds()) {
            addAction(DOCUMENT_CHANGED + docId);
        }
        for (String notice : triggers.getTimersOrInAppNotices()) {
            addAction(NOTICE + notice);
        }
    }
}
