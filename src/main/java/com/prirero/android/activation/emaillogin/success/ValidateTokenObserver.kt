package com.prirero.android.activation.emaillogin.success

import androidx.lifecycle.Observer
import com.prirero.android.activation.account.DsInvitationTokenResponse
import com.prirero.android.models.result.NetworkResult
import timber.log.Timber

/**
 * The PIN check: a token without error signs in; an error in the reply, or a failed request
 * (with its HTTP or service error code), shows the PIN as refused.
 */
class ValidateTokenObserver(private val presenter: ActivationEmailSuccessPresenter) : Observer<NetworkResult<DsInvitationTokenResponse>> {
    override fun onChanged(result: NetworkResult<DsInvitationTokenResponse>?) {
        when (result) {
            is NetworkResult.Success ->
                if (result.data.error.isNullOrEmpty()) presenter.signInSuccess(result.data.token) else presenter.signInFailed(null)
            is NetworkResult.Error -> {
                Timber.e(result.exception)
                presenter.signInFailed(result.httpCode)
            }
            else -> Timber.i("validating PIN...")
        }
    }
}
