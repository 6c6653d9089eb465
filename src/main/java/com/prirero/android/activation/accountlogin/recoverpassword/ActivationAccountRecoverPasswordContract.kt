/*
 * Declares what the recover-password screen and its presenter exchange: the screen shows the email
 * field's hint, value and error and the success page, and reports each edit of the email to the
 * presenter.
 */
package com.prirero.android.activation.accountlogin.recoverpassword

import android.os.Bundle
import com.prirero.android.activation.activationpage.ActivationPageContract

/**
 * MVP contract for the recover-password page: the account's email, then a reset mail.
 */
interface ActivationAccountRecoverPasswordContract {
    interface View : ActivationPageContract.View {
        fun displayEmailInputHint(emailInputHint: String)

        fun getEmailInputValue(): String

        fun setEmailInputValue(email: String)

        fun showErrorOnEmailInputField(errorMessage: String)

        fun showRecoverSuccess(bundle: Bundle)
    }

    interface Presenter : ActivationPageContract.Presenter {
        fun emailInputValueChanged(emailInputValue: String)
    }
}
