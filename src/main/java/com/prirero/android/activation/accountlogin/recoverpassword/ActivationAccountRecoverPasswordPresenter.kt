/*
 * Drives the recover-password screen. init fills the texts from the account-login activation type,
 * prefills the given email and sets the button state. A button click checks the trimmed email,
 * then the network, then asks for the reset mail with the app scheme id. The reply comes back
 * through onRequestResetPasswordEmailSuccess or onRequestResetPasswordEmailFailed, and each of
 * these restores the button; success opens the confirmation page with a bundle built from the
 * field's current value.
 */
package com.prirero.android.activation.accountlogin.recoverpassword

import android.os.Bundle
import android.util.Patterns
import com.prirero.android.activation.activationpage.ActivationPagePresenter
import com.prirero.android.models.ActivationInfo

/**
 * Recover password: the account's email gets a reset mail; on success the confirmation page says
 * so (and can send it again).
 */
class ActivationAccountRecoverPasswordPresenter(
        private val email: String,
        private val appSchemeId: String,
        val view: ActivationAccountRecoverPasswordContract.View
) : ActivationPagePresenter(view), ActivationAccountRecoverPasswordContract.Presenter {

    /**
     * The account-login activation type; its label fields may be null, so each text below falls
     * back to a fixed translation key.
     */
    private val activationType = getActivationType(ActivationInfo.Type.AccountLogin.id)

    override fun init() {
        view.displayTitleText(findTranslation(activationType.forgottenPasswordLabel
                ?: "activation.account_login_screen.forgotten_password_label"))
        view.displayDescriptionText(findTranslation(activationType.emailPlaceholder
                ?: "activation.account_login_screen.email_placeholder"))
        view.displayEmailInputHint(findTranslation(activationType.emailPlaceholder
                ?: "activation.account_login_screen.email_placeholder"))
        view.displayButtonText(findTranslation(activationType.continueLabel ?: "instantiation.continue_button_title"))
        view.hideProgressBar()
        view.showButton()
        // Prefills the field, then runs the same check a user edit would, so the button starts
        // disabled when the given email is blank.
        view.setEmailInputValue(email)
        emailInputValueChanged(email)
    }

    override fun emailInputValueChanged(emailInputValue: String) {
        // Only blankness is checked here: "abc" enables the button, and the pattern check in
        // buttonClicked then shows the error.
        if (emailInputValue.isNotBlank()) view.enableButton() else view.disableButton()
    }

    override fun buttonClicked() {
        val emailInputValue = view.getEmailInputValue().trim()
        when {
            !Patterns.EMAIL_ADDRESS.matcher(emailInputValue).matches() ->
                view.showErrorOnEmailInputField(findBundledTranslation("account.email.invalid"))
            !isDeviceOnline() -> view.showNoInternetDialog()
            else -> {
                view.hideButton()
                view.showProgressBar()
                requestResetPasswordEmail(emailInputValue, appSchemeId)
            }
        }
    }

    override fun onRequestResetPasswordEmailSuccess() {
        view.hideProgressBar()
        view.showButton()
        // The email is read again from the field and trimmed, rather than taken from the
        // constructor.
        view.showRecoverSuccess(getRecoverSuccessBundle(view.getEmailInputValue().trim()))
    }

    override fun onRequestResetPasswordEmailFailed() {
        view.hideProgressBar()
        view.showButton()
        // The three-label overload passes an empty negative label, so this dialog has only the one
        // button.
        view.showDialog(
                findBundledTranslation("account.recover_failed.title"),
                findBundledTranslation("account.recover_failed.text"),
                findBundledTranslation("account.recover_failed.button"))
    }

    private fun getRecoverSuccessBundle(email: String) = Bundle().apply {
        putString("title", findTranslation(activationType.confirmationTitle ?: "activation.account_login_screen.confirmation_title"))
        putString("message", findTranslation(activationType.confirmationText ?: "activation.account_login_screen.confirmation_text"))
        putString("user_email", email)
        putString("button_text", findTranslation(activationType.confirmationOpenEmailButton
                ?: "activation.account_login_screen.confirmation_open_email_button"))
        putString("question_text", findTranslation(activationType.confirmationSecondaryText
                ?: "activation.account_login_screen.confirmation_secondary_text"))
        putString("resend_text", findTranslation(activationType.confirmationSecondaryButtonTitle
                ?: "activation.account_login_screen.confirmation_secondary_button_title"))
        // Both flags are set true to mark this bundle as an account's password recovery; the form
        // values go as an empty HashMap, which is Serializable.
        putBoolean("is_recover_password", true)
        putBoolean("is_account_activation", true)
        putSerializable("form_values_arg", HashMap<String, Any>())
    }
}
