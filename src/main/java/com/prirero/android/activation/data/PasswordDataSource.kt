/*
 * Declares the network calls that PasswordDataModel delegates to. Each one takes the
 * RemoteUrlLoader for its endpoint plus request values. Each returns LiveData emitting a
 * NetworkResult that wraps the matching parsed response type.
 */
package com.prirero.android.activation.data

import androidx.lifecycle.LiveData

import com.prirero.android.api.RemoteUrlLoader
import com.prirero.android.models.result.NetworkResult

interface PasswordDataSource {
    fun changePassword(remoteUrlLoader: RemoteUrlLoader, token: String, newPassword: String): LiveData<out NetworkResult<DsAccountLoginRecoveryResponse>>
    fun checkPasswordStrength(remoteUrlLoader: RemoteUrlLoader, password: String): LiveData<out NetworkResult<DsAccountLoginPasswordCheckResponse>>
    fun resetPassword(remoteUrlLoader: RemoteUrlLoader, email: String, appSchemeId: String, appBranding: String): LiveData<out NetworkResult<DsAccountLoginPasswordRecoveryResponse>>
}
