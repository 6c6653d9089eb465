/*
 * Pairs each password call with its endpoint: every method builds a new RemoteUrlLoader from a
 * BaseNetworkDataSource constant and hands it, with the caller's arguments, to the matching
 * PasswordDataSource method. The source's LiveData is returned unchanged, so callers observe the
 * source directly.
 */
package com.prirero.android.activation.data

import com.prirero.android.api.RemoteUrlLoader
import com.prirero.android.modules.BaseNetworkDataSource

class PasswordDataModel<out T : PasswordDataSource>(private val dataSource: T) {

    fun changePassword(token: String, newPassword: String) =
        with(RemoteUrlLoader(BaseNetworkDataSource.API_PASSWORD_CHANGE)) {
            dataSource.changePassword(this, token, newPassword)
        }

    fun checkPasswordStrength(password: String) =
        with(RemoteUrlLoader(BaseNetworkDataSource.API_PASSWORD_CHECK)) {
            dataSource.checkPasswordStrength(this, password)
        }

    fun resetPassword(email: String, appSchemeId: String, appBranding: String) =
        with(RemoteUrlLoader(BaseNetworkDataSource.API_PASSWORD_RESET)) {
            dataSource.resetPassword(this, email, appSchemeId, appBranding)
        }
}
