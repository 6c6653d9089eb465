// Stand-in for Google Play services' GoogleSignIn (a sign-in service that can't be had here): no
// account is ever signed in, so no permission is held and a request for one is only logged.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return null;
    }

    public static boolean hasPermissions(GoogleSignInAccount account, GoogleSignInOptionsExtension extension) {
        return false;
    }

    public static void requestPermissions(Activity activity, int requestCode, GoogleSignInAccount account, GoogleSignInOptionsExtension extension) {
        Log.w("GoogleSignIn", "No sign-in service on this device; request " + requestCode + " not shown");
    }
}
