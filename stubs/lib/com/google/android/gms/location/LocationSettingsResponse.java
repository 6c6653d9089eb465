// Stand-in for Google Play services' LocationSettingsResponse (Play services are not served).
package com.google.android.gms.location;

public class LocationSettingsResponse {
}
