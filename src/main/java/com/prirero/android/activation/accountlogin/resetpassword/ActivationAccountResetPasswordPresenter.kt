/*
 * Runs the reset-password screen. init fills the texts from bundled translations and starts with
 * the button disabled. Each password edit schedules checkPasswordStrength on the main thread. A
 * strength score, or an edit to the confirmation field, re-checks whether the two inputs match and
 * enables or disables the button to suit. A click swaps the button for a progress bar and sends
 * the token and new password to passwordDataModel.changePassword. One shared observer routes the
 * result to success, which opens the login fragment, or to failure, which shows an error dialog;
 * both restore the button.
 */
package com.prirero.android.activation.accountlogin.resetpassword

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.Observer
import com.prirero.android.activation.activationpage.ActivationPagePresenter
import com.prirero.android.activation.data.DsAccountLoginRecoveryResponse
import com.prirero.android.models.result.NetworkResult
import com.prirero.android.modules.DataModelsHolder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.HashMap
import java.util.concurrent.TimeUnit
import timber.log.Timber

class ActivationAccountResetPasswordPresenter(
    private val token: String,
    val view: ActivationAccountResetPasswordContract.View
) : ActivationPagePresenter(view), ActivationAccountResetPasswordContract.Presenter {

    @VisibleForTesting
    override val passwordStrengthCache = HashMap<String, Int?>()

    override fun init() {
        view.hideProgressBar()
        // The button stays disabled until enableOrDisableButton finds a non-blank confirmation
        // equal to the password.
        view.disableButton()
        view.displayTitleText(findBundledTranslation("account.account_reset_password.title"))
        view.displayDescriptionText(findBundledTranslation("account.account_reset_password.subtitle"))
        view.displayPasswordInputHint(findBundledTranslation("account.account_reset_password.password"))
        view.displayPasswordConfirmationInputHint(findBundledTranslation("account.account_reset_password.confirm_password"))
        view.displayPasswordConfirmNotMatch(findBundledTranslation("account.account_reset_password.confirm_password_match"))
        view.displayButtonText(findBundledTranslation("account.account_reset_password.save_password"))
    }

    override fun buttonClicked() {
        // Hiding the button while the request runs keeps it from being pressed again; both outcome
        // handlers show it again.
        view.hideButton()
        view.showProgressBar()
        changePassword()
    }

    @VisibleForTesting
    fun changePassword() {
        // The password is read from the view at click time, and results are observed against the
        // view's lifecycle owner.
        DataModelsHolder.passwordDataModel.changePassword(token, view.getPasswordInputValue()).observe(
            view.getLifecycleOwner(),
            passwordChangeObserver
        )
    }

    @Suppress("MoveLambdaOutsideParentheses")
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    val passwordChangeObserver: Observer<NetworkResult<DsAccountLoginRecoveryResponse>> by lazy {
        Observer {
            if (it is NetworkResult.Success) {
                // A Success whose ok flag is false is handled like a network Error. Loading only
                // logs, so the progress bar stays up.
                if (it.data.ok) {
                    onChangePasswordSuccess()
                } else {
                    onChangePasswordFailed()
                }
            } else if (it is NetworkResult.Error) {
                Timber.e(it.exception)
                onChangePasswordFailed()
            } else if (it is NetworkResult.Loading) {
                Timber.i("changing password...")
            }
        }
    }

    @VisibleForTesting
    fun onChangePasswordSuccess() {
        view.hideProgressBar()
        view.showButton()
        view.showAccountLoginFragment()
    }

    @VisibleForTesting
    fun onChangePasswordFailed() {
        view.hideProgressBar()
        view.showButton()
        view.showErrorDialog(
            title = findBundledTranslation("account.recover_failed.title"),
            message = findBundledTranslation("account.recover_failed.text"),
            positiveButtonLabel = findBundledTranslation("account.recover_failed.button")
        )
    }

    override fun passwordChanged(password: String) {
        // Check the password strength after a short delay, on the main thread
        Observable.timer(PASSWORD_CHECK_INTERVAL, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).map {
            checkPasswordStrength(password)
        }.subscribe()
    }

    override fun passwordConfirmChanged() {
        enableOrDisableButton()
    }

    /**
     * The button state is refreshed here as well as on confirmation edits.
     */
    override fun onPasswordStrengthScoreSuccess(score: Int?) {
        updatePasswordDescription(score)
        enableOrDisableButton()
    }

    @VisibleForTesting
    fun enableOrDisableButton() {
        if (checkPasswordsAreTheSame()) {
            view.enableButton()
        } else {
            view.disableButton()
        }
    }

    @VisibleForTesting
    fun checkPasswordsAreTheSame(): Boolean {
        val password = view.getPasswordInputValue()
        val passwordConfirmation = view.getPasswordConfirmationInputValue()

        // Example: password "abc" with confirmation "abc" gives true. A confirmation of "   "
        // gives false even if the password is also "   ", because blank confirmations never match.
        if (passwordConfirmation.isNotBlank() && passwordConfirmation.contentEquals(password)) {
            view.displayPasswordConfirmMatch("Match")
            return true
        } else {
            view.displayPasswordConfirmNotMatch("Passwords must match")
            return false
        }
    }
}
