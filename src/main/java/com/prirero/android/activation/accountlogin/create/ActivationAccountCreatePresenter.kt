/*
 * Drives the password step of account creation through its View. init() installs the translated
 * labels, optionally adds the policy checkboxes, and leaves the button visible but disabled. Every
 * password, confirmation or checkbox change re-runs enableOrDisableButton. That method requires
 * accepted policies and a non-blank confirmation equal to the password. A password edit also
 * schedules a strength check 500 ms later. A button tap shows progress and sends the sign-up
 * request, whose LiveData result goes to signUpObserver. onActivationSuccess and onActivationError
 * each record an analytics state and restore the button and progress bar.
 */
package com.prirero.android.activation.accountlogin.create

import android.os.Bundle
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.Observer
import com.prirero.android.activation.account.DsAccountLoginSignUpResponse
import com.prirero.android.activation.activationpage.ActivationPagePresenter
import com.prirero.android.helpers.ActivationHelper
import com.prirero.android.models.ActivationInfo
import com.prirero.android.models.result.NetworkResult
import com.prirero.android.modules.DataModelsHolder
import com.prirero.android.utils.analytics.properties.LoginProperty
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class ActivationAccountCreatePresenter(private val appSchemeId: String,
                                       private val email: String,
                                       val view: ActivationAccountCreateContract.View)
    : ActivationPagePresenter(view), ActivationAccountCreateContract.Presenter {

    /**
     * Resolved once at construction; it supplies every branded label and the requireLegalConsent
     * switch used below.
     */
    private val activationType = getActivationType(ActivationInfo.Type.AccountLogin.id)

    /**
     * Lazily created on the first sign-up and then reused, so repeated taps hand the same observer
     * instance to each returned LiveData.
     */
    private val signUpObserver: Observer<NetworkResult<DsAccountLoginSignUpResponse>> by lazy { createSignUpObserver(this) }

    override fun buttonClicked() {
        // The button is hidden before the request starts, so it cannot be tapped again while the
        // call is in flight.
        view.hideButton()
        view.showProgressBar()

        signUp()
    }

    override fun init() {
        addPrireRoPoliciesWhenRequired()
        view.apply {
            val passwordInputHint = ActivationHelper.translateBranding(activationType.passwordLabel, "activation.account_login_screen.password_label")
            displayPasswordInputHint(passwordInputHint)

            val passwordConfirmInputHint = ActivationHelper.translateBranding(activationType.confirmPasswordLabel, "activation.account_login_screen.confirm_password_label")
            displayPasswordConfirmationInputHint(passwordConfirmInputHint)

            val passwordConfirmDescription = ActivationHelper.translateBranding(activationType.hintPasswordKey, "activation.account_login_screen.hint_password_match")
            // The confirmation label starts in the not-matching state because both fields are
            // empty.
            displayPasswordConfirmNotMatch(passwordConfirmDescription)

            val signUpButtonText = ActivationHelper.translateBranding(activationType.signUpButtonTitle, "activation.account_login_screen.signup_button_title")
            displayButtonText(signUpButtonText)

            // Ends in a visible but disabled button, which only enableOrDisableButton turns on.
            hideProgressBar()
            showButton()
            disableButton()
        }
    }

    /**
     * Callback for the strength check; a null score is passed through unchanged to
     * updatePasswordDescription.
     */
    override fun onPasswordStrengthScoreSuccess(score: Int?) {
        updatePasswordDescription(score)
        enableOrDisableButton()
    }

    override fun passwordChanged(password: String) {
        // A blank password skips the strength check and re-evaluates the button at once.
        if (password.isBlank()) {
            view.displayPasswordDescription("The password must be at least 5 characters long")
            enableOrDisableButton()
        } else {
            // Each non-blank edit starts its own timer, and later keystrokes do not cancel it.
            // Typing "abcd" quickly runs four checks, one each for "a", "ab", "abc" and "abcd".
            Observable.timer(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .map {
                        // map is used only for its side effects, on the main thread after the
                        // delay, since the views are touched there.
                        checkPasswordStrength(password)
                        enableOrDisableButton()
                    }
                    .subscribe()
        }
    }

    override fun passwordConfirmChanged(passwordConfirmed: String) {
        enableOrDisableButton()
    }

    override fun policyCheckBoxClicked() {
        enableOrDisableButton()
    }

    @VisibleForTesting
    fun enableOrDisableButton() {
        // The infix and evaluates both sides, so the match label is updated even when policies are
        // unchecked. With unchecked policies and "abc"/"abc", the label shows "Match" while the
        // button stays disabled.
        if (areOptionalPoliciesAccepted() and passwordAndConfirmPasswordAreEquals()) {
            view.enableButton()
        } else {
            view.disableButton()
        }
    }

    @VisibleForTesting
    fun areOptionalPoliciesAccepted(): Boolean {
        // With requireLegalConsent set, the PrireRo policies are never added, so they count as
        // accepted. Otherwise every one must be checked.
        val allPoliciesAccepted = if (!activationType.requireLegalConsent) areAllPrireRoPolicesAccepted() else true
        return allPoliciesAccepted
    }

    @VisibleForTesting
    fun addPrireRoPolicies() {
        // An empty requirement list adds nothing to the view.
        if (legalRequirements.isNotEmpty()) {
            view.addPrireRoPolicies(legalRequirements)
        }
    }

    @VisibleForTesting
    fun addPrireRoPoliciesWhenRequired() {
        if (!activationType.requireLegalConsent) {
            clearAllPrireRoPolicies()
            addPrireRoPolicies()
        }
    }

    @VisibleForTesting
    fun passwordAndConfirmPasswordAreEquals(): Boolean {
        val password = view.getPasswordInputValue()
        val confirmPassword = view.getPasswordConfirmationInputValue()
        val areEqual: Boolean
        // A blank confirmation never matches, even against a blank password. The comparison is
        // exact and case-sensitive, so "Abc" against "abc" shows "Passwords must match".
        if (confirmPassword.isNotBlank() && confirmPassword.contentEquals(password)) {
            areEqual = true
            view.displayPasswordConfirmMatch("Match")
        } else {
            areEqual = false
            view.displayPasswordConfirmNotMatch("Passwords must match")
        }
        return areEqual
    }

    @VisibleForTesting
    fun signUp() {
        // Sends the constructor email, the password currently in the field, the current brand and
        // the scheme id. The LiveData result is observed with the view's lifecycle owner, so it is
        // not delivered once that owner is destroyed.
        DataModelsHolder.accountDataModel.signUp(
                email,
                view.getPasswordInputValue(),
                getCurrentBrand(),
                appSchemeId
        ).observe(view.getLifecycleOwner(), signUpObserver)
    }

    internal fun onActivationSuccess() {
        trackAnalyticLoginEvent(ActivationInfo.Type.AccountLogin, LoginProperty.State.Ok)

        // These keys form the success fragment's arguments; the form values are always an empty
        // map.
        val bundle = Bundle().apply {
            putString("title", ActivationHelper.translateBranding(activationType.signUpConfirmationTitle, "activation.account_login_screen.sign_up_confirmation_title"))
            putString("message", ActivationHelper.translateBranding(activationType.signUpConfirmationText, "activation.account_login_screen.sign_up_confirmation_text"))
            putString("button_text", ActivationHelper.translateBranding(activationType.signUpConfirmationOpenEmailButton, "activation.account_login_screen.sign_up_confirmation_open_email_button"))
            putString("question_text", ActivationHelper.translateBranding(activationType.signUpConfirmationSecondaryText, "activation.account_login_screen.sign_up_confirmation_secondary_text"))
            putString("resend_text", ActivationHelper.translateBranding(activationType.signUpConfirmationSecondaryButtonTitle, "activation.account_login_screen.sign_up_confirmation_secondary_button_title"))
            putString("user_email", email)
            putBoolean("is_account_activation", true)
            putSerializable("form_values_arg", HashMap<String, Any>())
        }

        // The button and progress bar are restored before navigating, so they are already reset if
        // the user returns to this page.
        view.showButton()
        view.hideProgressBar()
        view.showActivationSuccess(bundle)
    }

    internal fun onActivationError() {
        // Records the failure state, shows the bundled error texts and restores the button so the
        // user can retry.
        trackAnalyticLoginEvent(ActivationInfo.Type.AccountLogin, LoginProperty.State.Ko)

        view.showErrorDialog(
                trHelper.findBundled("account.auth_failed.title"),
                trHelper.findBundled("account.auth_failed.text"),
                trHelper.findBundled("account.auth_failed.button")
        )
        view.showButton()
        view.hideProgressBar()
    }

}
