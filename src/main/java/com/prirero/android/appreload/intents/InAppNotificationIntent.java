package com.prirero.android.appreload.intents;

import android.content.Intent;

import com.prirero.android.appreload.AppReloadFilter;
import com.prirero.android.appreload.BaseAppReloadReceiver;

import java.util.HashMap;

/**
 * The broadcast of an in-app notice: it reloads the screens whose triggers name the notice.
 */
public class InAppNotificationIntent extends Intent {

    public InAppNotificationIntent(String name) {
        this(name, new HashMap<>());
    }

    public InAppNotificationIntent(String name, HashMap<String, Object> payload) {
        super(AppReloadFilter.NOTICE + name);
        putExtra(BaseAppReloadReceiver.EXTRA_PAYLOAD, payload);
    }
}
