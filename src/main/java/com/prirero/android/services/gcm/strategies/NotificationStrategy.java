package com.prirero.android.services.gcm.strategies;

import com.prirero.android.PrireRoApplication;

/**
 * Handles one push notification bundle, in the way its format asks.
 */
public abstract class NotificationStrategy {
    protected static final String TAG = NotificationStrategy.class.getSimpleName();

    protected final PrireRoApplication mApp = PrireRoApplication.getInstance();

    public abstract void handlePushNotification();
}
