/*
 * Declares the network contract for account calls. Each method takes the endpoint loader chosen by
 * the caller plus the request fields. It returns LiveData of a NetworkResult carrying that
 * endpoint's parsed response type. Sign-in and token validation share DsInvitationTokenResponse,
 * while sign-up yields only a success flag.
 */
package com.prirero.android.activation.account

import androidx.lifecycle.LiveData
import com.prirero.android.activation.data.DsPublicLoginExtraResponse
import com.prirero.android.activation.data.EmailPinRequestData
import com.prirero.android.api.RemoteUrlLoader
import com.prirero.android.models.result.NetworkResult

interface AccountDataSource {
    /**
     * The result is one of the sealed existence answers, built from the exists and activation_code
     * fields.
     */
    fun checkExists(remoteUrlLoader: RemoteUrlLoader, email: String, appSchemeId: String, appBranding: String): LiveData<out NetworkResult<DsPrireRoAccountExistsResponse>>

    fun revokeTokenInvitation(remoteUrlLoader: RemoteUrlLoader, token: String): LiveData<out NetworkResult<DsPublicLoginExtraResponse>>
    fun singIn(remoteUrlLoader: RemoteUrlLoader, email: String, password: String, branding: String, scheme: String): LiveData<out NetworkResult<DsInvitationTokenResponse>>
    fun singUp(remoteUrlLoader: RemoteUrlLoader, email: String, password: String, branding: String, scheme: String): LiveData<out NetworkResult<DsAccountLoginSignUpResponse>>
    fun validateTokenInvitation(remoteUrlLoader: RemoteUrlLoader, emailPinRequestData: EmailPinRequestData, pageIndex: Int): LiveData<out NetworkResult<DsInvitationTokenResponse>>
}
