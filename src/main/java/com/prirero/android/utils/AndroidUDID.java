/*
 * Reads the secure ANDROID_ID setting through the application's content resolver.
 */
package com.prirero.android.utils;

import android.annotation.SuppressLint;
import android.provider.Settings;

import com.prirero.android.PrireRoApplication;

/**
 * The device's id for this app (Settings.Secure.ANDROID_ID).
 */
public final class AndroidUDID {

    private AndroidUDID() {
    }

    /**
     * The HardwareIds lint warning is suppressed for reading this device identifier.
     */
    @SuppressLint("HardwareIds")
    public static String getUdid() {
        return Settings.Secure.getString(PrireRoApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
