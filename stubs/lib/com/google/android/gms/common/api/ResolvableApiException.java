// Stand-in for Google Play services' ResolvableApiException (Play services are not served): a
// failure the user can fix in the system settings.
package com.google.android.gms.common.api;

public class ResolvableApiException extends ApiException {
    public ResolvableApiException(int statusCode, String message) {
        super(statusCode, message);
    }
}
