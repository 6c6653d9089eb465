// Stand-in for Google Play services' LocationServices (play-services-location is served only as 21.x,
// which needs Play services on the device).
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {
    private LocationServices() {
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }
}
