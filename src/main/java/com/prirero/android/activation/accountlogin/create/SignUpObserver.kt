package com.prirero.android.activation.accountlogin.create

import androidx.lifecycle.Observer
import com.prirero.android.activation.account.DsAccountLoginSignUpResponse
import com.prirero.android.models.result.NetworkResult
import timber.log.Timber

/**
 * The sign-up result: an account taken ("ok") leads to the confirmation page, anything else
 * (refused, or the request failed) to the error dialog.
 */
internal fun createSignUpObserver(presenter: ActivationAccountCreatePresenter) =
    Observer<NetworkResult<DsAccountLoginSignUpResponse>> { result ->
        when (result) {
            is NetworkResult.Success -> if (result.data.ok) presenter.onActivationSuccess() else presenter.onActivationError()
            is NetworkResult.Error -> {
                Timber.e(result.exception)
                presenter.onActivationError()
            }
            is NetworkResult.Loading -> Timber.i("account sign up...")
        }
    }
