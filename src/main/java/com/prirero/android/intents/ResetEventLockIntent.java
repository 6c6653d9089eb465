package com.prirero.android.intents;

import android.content.Intent;
import android.net.Uri;

/**
 * The intent of an event lock reset link; its "token" query parameter must match the pending reset.
 */
public class ResetEventLockIntent extends Intent {

    public ResetEventLockIntent(Intent intent) {
        super(intent);
    }

    public String getToken() {
        Uri data = getData();
        String token = data != null ? data.getQueryParameter("token") : null;
        return token != null ? token : "";
    }
}
