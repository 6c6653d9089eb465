package com.prirero.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prirero.android.helpers.NetworkHelper;

/**
 * Hears the system's connectivity changes (registered for CONNECTIVITY_ACTION) and tells its
 * listener whether the device is now online.
 */
public class ConnectivityChangedReceiver extends BroadcastReceiver {

    public interface ConnectivityChangeListener {
        void onConnected();

        void onDisconnected();
    }

    private final ConnectivityChangeListener listener;

    public ConnectivityChangedReceiver(ConnectivityChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkHelper.isOnline()) {
            listener.onConnected();
        } else {
            listener.onDisconnected();
        }
    }
}
