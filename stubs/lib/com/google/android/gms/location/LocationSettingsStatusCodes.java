// Stand-in for Google Play services' LocationSettingsStatusCodes (play-services-location is served only as 21.x,
// which needs Play services on the device).
package com.google.android.gms.location;

public final class LocationSettingsStatusCodes {
    public static final int RESOLUTION_REQUIRED = 6;
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;

    private LocationSettingsStatusCodes() {
    }
}
