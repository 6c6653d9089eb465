/*
 * Declares the existing-account sign-in page's MVP pair: the presenter hears of password edits and
 * forgot-password taps, and the edit callback carries no value, so the text comes from
 * getPasswordInputValue; the view toggles the forgot-password link and opens recovery for an
 * email.
 */
package com.prirero.android.activation.accountlogin.password

import com.prirero.android.activation.activationpage.ActivationPageContract

/**
 * MVP contract for the sign-in page of an existing account.
 */
interface ActivationAccountPasswordContract {
    interface View : ActivationPageContract.View {
        fun displayForgotPasswordText(forgotPasswordText: String)

        fun displayPasswordInputHint(passwordInputHint: String)

        fun getPasswordInputValue(): String

        fun hideForgotPasswordText()

        fun showErrorOnPasswordInputField(errorMessage: String)

        fun showForgotPasswordText()

        fun showRecoverPasswordFragment(email: String)
    }

    interface Presenter : ActivationPageContract.Presenter {
        fun forgotPasswordClicked()

        fun passwordInputValueChanged()
    }
}
