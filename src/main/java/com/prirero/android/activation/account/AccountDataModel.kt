/*
 * Binds each account operation to its API endpoint. Every call wraps the matching
 * BaseNetworkDataSource constant in a new RemoteUrlLoader and passes it to the injected data
 * source, with the caller's arguments unchanged. It returns the LiveData that the source gives
 * back. The class holds no state beyond the data source, and because T is covariant a model over a
 * subtype can be used as one over AccountDataSource.
 */
package com.prirero.android.activation.account

import com.prirero.android.activation.data.EmailPinRequestData
import com.prirero.android.api.RemoteUrlLoader
import com.prirero.android.modules.BaseNetworkDataSource

class AccountDataModel<out T : AccountDataSource>(private val dataSource: T) {

    fun checkExists(email: String, appSchemeId: String, appBranding: String) =
            dataSource.checkExists(RemoteUrlLoader(BaseNetworkDataSource.API_CHECK_EXISTS), email, appSchemeId, appBranding)

    fun revokeTokenInvitation(token: String) =
            dataSource.revokeTokenInvitation(RemoteUrlLoader(BaseNetworkDataSource.API_TOKEN_REVOKE), token)

    /**
     * The source methods are named singIn and singUp; email, password, branding and scheme pass
     * through in that order.
     */
    fun signIn(email: String, password: String, branding: String, scheme: String) =
            dataSource.singIn(RemoteUrlLoader(BaseNetworkDataSource.API_SIGNIN), email, password, branding, scheme)

    fun signUp(email: String, password: String, branding: String, scheme: String) =
            dataSource.singUp(RemoteUrlLoader(BaseNetworkDataSource.API_SIGNUP), email, password, branding, scheme)

    fun validateTokenInvitation(emailPinRequestData: EmailPinRequestData, pageIndex: Int) =
            dataSource.validateTokenInvitation(RemoteUrlLoader(BaseNetworkDataSource.API_TOKEN_VALIDATE), emailPinRequestData, pageIndex)
}
