package com.prirero.android.tasks;

import com.prirero.android.PrireRoApplication;
import com.prirero.android.activation.data.DsEmailActivationResponse;
import com.prirero.android.api.RemoteUrlLoader;
import com.prirero.android.branding.manager.BrandingManagerImpl;
import com.prirero.android.helpers.DeviceHelper;
import com.prirero.android.modules.BaseNetworkDataSource;
import com.prirero.android.utils.ObjectMapperFactory;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

/**
 * Asks the directory service to mail a PIN to an email (params: the email, the activation page
 * index). The reply holds the temporary token the PIN is checked with, and the extra-data form to
 * fill first, if any. A refused email gives a BackEndException.
 */
public abstract class ActivateByEmailTask extends BackEndTask<Object, Void, DsEmailActivationResponse> {

    @Override
    protected DsEmailActivationResponse doInBackground(Object... params) throws Exception {
        PrireRoApplication app = PrireRoApplication.getInstance();
        BrandingManagerImpl brandingManager = BrandingManagerImpl.getInstance();
        Map<String, Object> body = new HashMap<>();
        body.put("email", String.valueOf(params[0]).trim());
        body.put("page", params.length > 1 ? params[1] : 0);
        body.put("branding", brandingManager.isRebrandingActivation() ? brandingManager.getRebranding() : app.getAppBranding());
        body.put("scheme", app.getAppSchemeId());
        body.put("language", DeviceHelper.getSystemIso639Language());

        try (Response response = new RemoteUrlLoader(BaseNetworkDataSource.API_EMAIL_ACTIVATION).post(body)) {
            String reply = response.body() != null ? response.body().string() : "";
            if (!response.isSuccessful()) {
                throw new BackEndException(response.code() < 500 ? 1150 : 1158,
                        response.code() < 500 ? "account.email.invalid" : "instantiation.activation_assistance",
                        response.code() + ": " + reply);
            }
            return ObjectMapperFactory.getObjectMapper().readValue(reply, DsEmailActivationResponse.class);
        }
    }
}
