// Stand-in for Google Play services' GoogleSignInOptionsExtension (a sign-in service; not served).
package com.google.android.gms.auth.api.signin;

public interface GoogleSignInOptionsExtension {
}
