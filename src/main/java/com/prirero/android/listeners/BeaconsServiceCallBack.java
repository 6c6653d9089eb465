package com.prirero.android.listeners;

/**
 * Told when the beacons dispatcher service is bound and can be reached.
 */
public interface BeaconsServiceCallBack {
    void onServiceConnected();
}
