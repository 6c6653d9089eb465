// Stand-in for Google Play services' LocationSettingsResponse (play-services-location is served only as 21.x,
// which needs Play services on the device).
package com.google.android.gms.location;

public class LocationSettingsResponse {
}
