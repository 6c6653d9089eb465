/*
 * Defines how the reset-password screen and its presenter talk. The view adds login navigation and
 * an error dialog to the shared page and password views. The presenter receives the new password
 * text but only a bare signal when the confirmation field changes.
 */
package com.prirero.android.activation.accountlogin.resetpassword

import com.prirero.android.activation.activationpage.ActivationPageContract

interface ActivationAccountResetPasswordContract {
    interface View : ActivationPageContract.View, ActivationPageContract.PasswordView {
        fun showAccountLoginFragment()

        fun showErrorDialog(title: String, message: String, positiveButtonLabel: String)
    }

    interface Presenter : ActivationPageContract.Presenter {
        fun passwordChanged(password: String)
        fun passwordConfirmChanged()
    }
}
