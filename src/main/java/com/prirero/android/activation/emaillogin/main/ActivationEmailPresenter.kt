/*
 * Drives an activation screen where the user types an email address or an activation code, ticks
 * the required policy checkboxes and presses continue. init reads the incoming bundle to choose
 * between account-login and standard activation, fills the view's texts and leaves the button
 * disabled until the input is non-blank and every policy is accepted. On click, input containing
 * "@" is validated and sent to ActivateByEmailTask; any other input goes to
 * activateByCodeOrShowEventPolicies. The task's callbacks lead to success handlers, which track
 * analytics and give the view a Bundle for a confirmation screen or an extra-data form, or to the
 * error handler, which restores the button. isAccountActivation and activationType are set in init
 * and read by every later step, so init must run first.
 */
package com.prirero.android.activation.emaillogin.main

import android.os.Bundle
import android.util.Patterns
import androidx.annotation.VisibleForTesting
import com.prirero.android.activation.activationpage.ActivationPagePresenter
import com.prirero.android.activation.data.DsEmailActivationResponse
import com.prirero.android.models.ActivationInfo
import com.prirero.android.tasks.ActivateByEmailTask
import com.prirero.android.tasks.BackEndTask
import com.prirero.android.utils.analytics.properties.LoginProperty

class ActivationEmailPresenter(val bundle: Bundle?, val view: ActivationEmailContract.View) : ActivationPagePresenter(view), ActivationEmailContract.Presenter {


    /**
     * Starts false and is replaced in init; it selects the analytics type, the success handler and
     * which bundle is built.
     */
    private var isAccountActivation = false
    /**
     * Reading this before init or setActivationType throws UninitializedPropertyAccessException,
     * which matters for both success-bundle builders.
     */
    private lateinit var activationType: ActivationInfo.ActivationType

    override fun init() {
        clearAllPrireRoPolicies()
        addPrireRoPolicies()

        // The elvis covers a null bundle, so a screen opened without arguments takes the standard
        // path.
        isAccountActivation = bundle?.getBoolean("is_account_activation") ?: false
        view.apply {
            if (isAccountActivation) {
                activationType = getActivationType(ActivationInfo.Type.AccountLogin.id)
                // Account login takes the hint and description from the bundle as given, and they
                // are null when the keys are absent.
                displayEmailInputHint(bundle?.getString(EMAIL_HINT_ARG))
                displayEmailInputDescription(bundle?.getString(EMAIL_DESCRIPTION_ARG))
            } else {
                activationType = getActivationType(ActivationInfo.Type.Standard.id)
                // Standard activation uses the translation keys from the activation type and falls
                // back to fixed keys only when a field is null.
                displayEmailInputHint(findTranslation(activationType.placeholder ?: "activation.email_login_screen.placeholder"))
                displayEmailInputDescription(findTranslation(activationType.hint ?: "activation.email_login_screen.hint"))
            }
            displayButtonText(findTranslation(activationType.continueLabel ?: "instantiation.continue_button_title"))
            hideProgressBar()
            showButton()
            // The button starts disabled, and enableOrDisableButton re-checks it on each text
            // change and checkbox click.
            disableButton()
        }
    }

    override fun emailInputValueChanged(emailInputValue: String) {
        enableOrDisableButton()
    }

    override fun policyCheckBoxClicked() {
        enableOrDisableButton()
    }

    override fun buttonClicked() {
        val emailInputValue = view.emailInputValue

        // Stored before branching, so the email path and the code path both record the accepted
        // policies.
        storePrireRoPoliciesIdsAccepted()

        // Input without "@" is treated as an activation code rather than an email
        if (emailInputValue.contains(AT_SYMBOL)) {
            // A failed check only shows a field error and leaves the button visible, so the user
            // can correct the input and press again.
            if (validateEmailField()) {
                view.apply {
                    hideButton()
                    showProgressBar()
                }
                // The button stays hidden while the task runs, and every callback below shows it
                // again.
                activateByEmail(emailInputValue)
            }
        } else {
            // For example "ABC123" has no "@", so it goes here without any email validation.
            activateByCodeOrShowEventPolicies(emailInputValue)
        }
    }


    @VisibleForTesting
    fun activateByEmail(input: String) {
        // The super calls run before the UI reset, so the base task's own error handling still
        // happens.
        object : ActivateByEmailTask() {

            override fun onSuccess(emailActivationResponse: DsEmailActivationResponse) {
                onActivationSuccess(emailActivationResponse)
            }

            override fun onError(t: Throwable) {
                super.onError(t)

                onActivationError()
            }

            override fun onServiceError(e: BackEndTask.BackEndException?) {
                super.onServiceError(e)

                onActivationError(e)
            }
        }.execute(input, selectedActivationPageIndex)
    }

    @VisibleForTesting
    fun onActivationSuccess(emailActivationResponse: DsEmailActivationResponse) {
        // The branch depends on the flag set in init, not on anything in the response.
        if (isAccountActivation) {
            accountLoginActivationSuccess(emailActivationResponse.token)
        } else {
            emailLoginActivationSuccess(emailActivationResponse)
        }
    }

    @VisibleForTesting
    fun onActivationError(e: BackEndTask.BackEndException? = null) {
        if (isAccountActivation) {
            trackAnalyticLoginEvent(ActivationInfo.Type.AccountLogin, LoginProperty.State.Ko, e?.uiErrorCode)
        } else {
            trackAnalyticLoginEvent(ActivationInfo.Type.Standard, LoginProperty.State.Ko, e?.uiErrorCode)
        }
        view.apply {
            showButton()
            hideProgressBar()
        }
    }

    @VisibleForTesting
    fun addPrireRoPolicies() {
        // With no requirements the view is not called at all.
        if (legalRequirements.isNotEmpty()) {
            view.addPrireRoPolicies(legalRequirements)
        }
    }


    @VisibleForTesting
    fun validateEmailField(): Boolean {
        val emailInputValue = view.emailInputValue
        // The blank check comes first, so whitespace-only input gets this literal message and not
        // the translated invalid-email one.
        if (emailInputValue.isBlank()) {
            view.showErrorOnTextInputField("This field cannot be empty")
            return false
        }
        if (!isEmailValid(emailInputValue)) {
            view.showErrorOnTextInputField(findBundledTranslation("account.email.invalid"))
            return false
        }

        return true
    }

    @VisibleForTesting
    fun isEmailValid(email: CharSequence): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

    @VisibleForTesting
    fun enableOrDisableButton() {
        // Example: "x" with all policies ticked enables the button, while "   " disables it
        // whatever the policies say.
        if (!view.emailInputValue.isBlank() && areAllPrireRoPolicesAccepted()) {
            view.enableButton()
        } else {
            view.disableButton()
        }
    }

    @VisibleForTesting
    fun emailLoginActivationSuccess(emailActivationResponse: DsEmailActivationResponse) {
        trackAnalyticLoginEvent(ActivationInfo.Type.Standard, LoginProperty.State.Ok)
        // A response with at least one form entry leads to the extra-data form, and an empty form
        // leads straight to the confirmation screen.
        if (shouldCollectAdditionalData(emailActivationResponse)) {
            showEmailActivationForm(emailActivationResponse)
        } else {
            showEmailActivationSuccess(emailActivationResponse.token)
        }
    }

    @VisibleForTesting
    fun accountLoginActivationSuccess(temporaryToken: String) {
        trackAnalyticLoginEvent(ActivationInfo.Type.AccountLogin, LoginProperty.State.Ok)

        val args = getAccountLoginActivationSuccessBundle(temporaryToken)
        view.apply {
            showButton()
            hideProgressBar()
            showActivationSuccess(args)
        }
    }

    @VisibleForTesting
    fun showEmailActivationSuccess(temporaryToken: String) {
        val successUpdateEmailBundle = getEmailLoginActivationSuccessBundle(temporaryToken)
        view.apply {
            showButton()
            hideProgressBar()
            showActivationSuccess(successUpdateEmailBundle)
        }
    }

    @VisibleForTesting
    fun getEmailLoginActivationSuccessBundle(temporaryToken: String) = bundleFactory().apply {
        putString("title", findTranslation(activationType.confirmationTitle ?: "activation.email_login_screen.confirmation_title"))
        putString("message", findTranslation(activationType.confirmationText ?: "activation.email_login_screen.confirmation_text"))
        putString("user_email", view.emailInputValue)
        putString("button_text", findTranslation(activationType.confirmationOpenEmailButton
            ?: "activation.email_login_screen.confirmation_open_email_button"))
        putString("question_text", findTranslation(activationType.confirmationSecondaryText
            ?: "activation.email_login_screen.confirmation_secondary_text"))
        putString("resend_text", findTranslation(activationType.confirmationSecondaryButtonTitle
            ?: "activation.email_login_screen.confirmation_secondary_button_title"))
        putBoolean("is_account_activation", false)
        putString("temporary_pin_token", temporaryToken)
        putSerializable("form_values_arg", HashMap<String, Any>())
    }

    @VisibleForTesting
    fun getAccountLoginActivationSuccessBundle(temporaryToken: String) = bundleFactory().apply {
        putString("title", findTranslation(activationType.confirmationTitle ?: "activation.account_login_screen.confirmation_title"))
        putString("message", findTranslation(activationType.confirmationText ?: "activation.account_login_screen.confirmation_text"))
        putString("user_email", view.emailInputValue)
        putString("button_text", findTranslation(activationType.confirmationOpenEmailButton
            ?: "activation.account_login_screen.confirmation_open_email_button"))
        putString("question_text", findTranslation(activationType.confirmationSecondaryText
            ?: "activation.account_login_screen.confirmation_secondary_text"))
        putString("resend_text", findTranslation(activationType.confirmationSecondaryButtonTitle
            ?: "activation.account_login_screen.confirmation_secondary_button_title"))
        putBoolean("is_account_activation", true)
        putString("temporary_pin_token", temporaryToken)
        putSerializable("form_values_arg", HashMap<String, Any>())
    }

    @VisibleForTesting
    fun showEmailActivationForm(emailActivationResponse: DsEmailActivationResponse) {
        val emailActivationFormBundle = getEmailActivationFormBundle(emailActivationResponse, view.emailInputValue)
        view.apply {
            showButton()
            hideProgressBar()
            showActivationForm(emailActivationFormBundle)
        }
    }

    @VisibleForTesting
    fun shouldCollectAdditionalData(emailActivationResponse: DsEmailActivationResponse) = emailActivationResponse.form.size > 0

    @VisibleForTesting
    fun getEmailActivationFormBundle(emailActivationResponse: DsEmailActivationResponse, userEmail: String) =
            bundleFactory().apply {
                putParcelable("email_activation_response_arg", emailActivationResponse)
                // The String goes in through putSerializable, so a reader must fetch it with the
                // matching getter.
                putSerializable("email_user_arg", userEmail)
            }

    @VisibleForTesting
    fun bundleFactory() = Bundle()

    @VisibleForTesting
    fun setActivationType(activationType: ActivationInfo.ActivationType) {
        this.activationType = activationType
    }

    @VisibleForTesting
    fun setIsAccountActivation(isAccountActivation: Boolean) {
        this.isAccountActivation = isAccountActivation
    }

    companion object {
        const val EMAIL_HINT_ARG = "email_hint"
        const val EMAIL_DESCRIPTION_ARG = "email_description"
        /**
         * buttonClicked uses this to tell email input from code input.
         */
        const val AT_SYMBOL = "@"
    }
}
