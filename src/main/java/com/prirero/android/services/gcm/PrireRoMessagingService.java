package com.prirero.android.services.gcm;

import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.prirero.android.services.gcm.strategies.LegacyNotificationStrategy;

import java.util.Map;

/**
 * The push entry point named by the manifest: each message's data is handed, as a bundle, to the
 * legacy notification strategy.
 */
public class PrireRoMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : message.getData().entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        new LegacyNotificationStrategy(bundle).handlePushNotification();
    }
}
