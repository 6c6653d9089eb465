package com.prirero.android.tasks;

import com.prirero.android.PrireRoApplication;
import com.prirero.android.api.RemoteUrlLoader;
import com.prirero.android.helpers.DeviceHelper;
import com.prirero.android.helpers.NetworkHelper;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

/**
 * Sends a public login page's form again to its endpoint (absolute, or a path of the directory
 * service), with the same headers as the first sending; a refused form gives a BackEndException.
 */
public abstract class ActivationFormTask extends BackEndTask<Void, Void, Boolean> {
    private final String endpoint;
    private final Map<String, String> params;

    public ActivationFormTask(String endpoint, Map<String, String> params) {
        this.endpoint = endpoint;
        this.params = params;
    }

    @Override
    protected Boolean doInBackground(Void... ignored) throws Exception {
        PrireRoApplication app = PrireRoApplication.getInstance();
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");
        headers.put("branding", app.getAppBranding());
        headers.put("scheme", app.getAppSchemeId());
        headers.put("language", DeviceHelper.getSystemIso639Language());
        headers.put("deviceId", app.getDeviceUdid());
        Map<String, String> query = new HashMap<>();
        query.put("localip", NetworkHelper.getIpAddress());

        try (Response response = new RemoteUrlLoader(endpoint, headers).postWithQueryParams(params, query)) {
            if (!response.isSuccessful()) {
                throw new BackEndException(1101, "instantiation.activation_wrong_information", String.valueOf(response.code()));
            }
            return true;
        }
    }

    @Override
    protected final void onSuccess(Boolean sent) {
        onSuccess();
    }

    /** The form was taken. */
    protected abstract void onSuccess();
}
