/*
 * Fetches the invitations for a token from the invitations endpoint in the background and parses
 * the JSON reply into an InvitationResponse; subclasses decide in onSuccess what to do with the
 * result.
 */
package com.prirero.android.activation.accountlogin.task

import com.prirero.android.api.RemoteUrlLoader
import com.prirero.android.models.InvitationResponse
import com.prirero.android.modules.BaseNetworkDataSource
import com.prirero.android.tasks.BackEndTask
import com.prirero.android.utils.ObjectMapperFactory

/**
 * Loads the invitations of the account a token was issued for; a refused token gives a
 * BackEndException.
 */
abstract class LoadAccountInvitationsTask(private val token: String) : BackEndTask<Void, Void, InvitationResponse>() {

    override fun doInBackground(vararg params: Void?): InvitationResponse? {
        val loader = RemoteUrlLoader(BaseNetworkDataSource.API_INVITATIONS)
        // use closes the response even when the status check below throws.
        loader.execute(loader.buildGetRequest(mapOf("token" to token))).use { response ->
            val body = response.body()?.string().orEmpty()
            if (!response.isSuccessful) {
                throw BackEndException(1152, "account.tpl.unauthorized", "${response.code()}: $body")
            }
            return ObjectMapperFactory.getObjectMapper().readValue(body, InvitationResponse::class.java)
        }
    }

    abstract override fun onSuccess(invitationResponse: InvitationResponse?)
}
