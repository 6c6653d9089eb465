/*
 * Fills the landing page from the AccountLogin activation type, with a fallback translation key
 * for each unset label, and sends the user either to email activation in account mode or to the
 * manual account login.
 */
package com.prirero.android.activation.accountlogin.landing

import android.os.Bundle
import com.prirero.android.activation.activationpage.ActivationPagePresenter
import com.prirero.android.activation.emaillogin.main.ActivationEmailPresenter
import com.prirero.android.models.ActivationInfo

/**
 * Account-login landing: the button activates by email in account mode (a link or PIN is mailed),
 * "log in manually" opens the account login (email, then password or sign-up).
 */
class ActivationAccountLoginLandingPresenter(val view: ActivationAccountLoginLandingContract.View) : ActivationPagePresenter(view), ActivationAccountLoginLandingContract.Presenter {

    /**
     * Looked up once at construction, so every label and hint below comes from the activation type
     * as it was when the presenter was built.
     */
    private val activationType = getActivationType(ActivationInfo.Type.AccountLogin.id)

    override fun init() {
        view.displayTitleText(findTranslation(activationType.title ?: LANDING_TITLE))
        view.displayDescriptionText(findTranslation(activationType.text ?: LANDING_TEXT))
        view.displayButtonText(findTranslation(activationType.continueLabel ?: "instantiation.continue_button_title"))
        view.displayLoginManuallyText(findTranslation(activationType.loginButtonTitle
                ?: "activation.account_login_screen.login_button_title"))
    }

    override fun buttonClicked() {
        // Arguments for the email page: the account-mode flag plus a translated hint and
        // description, each falling back to a default key when the activation type leaves it null.
        val bundle = Bundle().apply {
            putBoolean("is_account_activation", true)
            putString(ActivationEmailPresenter.EMAIL_HINT_ARG, findTranslation(activationType.emailPlaceholder
                    ?: "activation.account_login_screen.email_placeholder"))
            putString(ActivationEmailPresenter.EMAIL_DESCRIPTION_ARG, findTranslation(activationType.hint
                    ?: "activation.email_login_screen.hint"))
        }
        view.showActivationEmailFragment(bundle)
    }

    override fun loginManuallyClicked() {
        view.showActivationAccountLoginFragment()
    }

    companion object {
        /**
         * Default keys for the title and text when the activation type leaves them null.
         */
        private const val LANDING_TITLE = "branding.landing_title"
        private const val LANDING_TEXT = "branding.landing_text"
    }
}
