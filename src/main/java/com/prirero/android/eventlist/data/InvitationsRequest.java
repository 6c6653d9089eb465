/*
 * The token and account id go as query parameters of a GET to the directory service URL followed
 * by API_INVITATIONS, run in doInBackground. The static read turns any response into an
 * InvitationResponse or a BackEndException. It is shared with ThirdPartyLoginInvitationsRequest,
 * so both requests parse and fail alike.
 */
package com.prirero.android.eventlist.data;

import com.prirero.android.api.DirectoryService;
import com.prirero.android.api.RemoteUrlLoader;
import com.prirero.android.models.InvitationResponse;
import com.prirero.android.tasks.BackEndTask;
import com.prirero.android.utils.ObjectMapperFactory;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

/**
 * Asks the directory service for an account's invitations with the account's token. A refused
 * request fails with a BackEndException whose code is the HTTP status (401: the token expired).
 */
public abstract class InvitationsRequest extends BackEndTask<Void, Void, InvitationResponse> {
    public static final String API_INVITATIONS = "api/v1/account/invitations";

    private final String accountId;
    private final String token;

    public InvitationsRequest(String accountId, String token) {
        this.accountId = accountId;
        this.token = token;
    }

    @Override
    protected InvitationResponse doInBackground(Void... params) throws Exception {
        Map<String, String> query = new HashMap<>();
        query.put("token", token);
        query.put("account", accountId);
        RemoteUrlLoader loader = new RemoteUrlLoader(DirectoryService.getDirectoryServiceUrl() + API_INVITATIONS);
        return read(loader.execute(loader.buildGetRequest(query)));
    }

    static InvitationResponse read(Response response) throws Exception {
        // The body is read before the status check so that a failure carries the server's text; a
        // response without a body counts as an empty string.
        String body = response.body() != null ? response.body().string() : "";
        if (!response.isSuccessful()) {
            throw new BackEndException(response.code(), "account.tpl.invitations_failed", body);
        }
        return ObjectMapperFactory.getObjectMapper().readValue(body, InvitationResponse.class);
    }
}
