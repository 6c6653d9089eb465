/*
 * Posts the credentials map to the endpoint as given and hands the response to
 * InvitationsRequest.read. A refused post therefore fails with its HTTP status as the code, like
 * the directory request, and a success parses into the same InvitationResponse.
 */
package com.prirero.android.eventlist.data;

import com.prirero.android.api.RemoteUrlLoader;
import com.prirero.android.models.InvitationResponse;
import com.prirero.android.tasks.BackEndTask;

import java.util.Map;

/**
 * Asks a third-party login's endpoint for the account's invitations, posting the credentials the
 * login stored.
 */
public abstract class ThirdPartyLoginInvitationsRequest extends BackEndTask<Void, Void, InvitationResponse> {
    private final String endpoint;
    private final Map<String, ?> credentials;

    public ThirdPartyLoginInvitationsRequest(String endpoint, Map<String, ?> credentials) {
        this.endpoint = endpoint;
        this.credentials = credentials;
    }

    @Override
    protected InvitationResponse doInBackground(Void... params) throws Exception {
        return InvitationsRequest.read(new RemoteUrlLoader(endpoint).post(credentials));
    }
}
