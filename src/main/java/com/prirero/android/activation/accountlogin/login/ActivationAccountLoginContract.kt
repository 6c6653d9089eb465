package com.prirero.android.activation.accountlogin.login

import com.prirero.android.activation.activationpage.ActivationPageContract
import com.prirero.android.legalrequirements.data.LegalRequirement

/**
 * MVP contract for the account-login page: the email, then the account's state decides the next
 * page.
 */
interface ActivationAccountLoginContract {
    interface View : ActivationPageContract.View {
        fun activateWithActivationCode(activationCode: String)

        fun addPrireRoPolicies(legalRequirements: ArrayList<LegalRequirement>)

        fun displayEmailInputHint(emailInputHint: String)

        fun getEmailInputValue(): String

        fun showErrorOnEmailInputField(errorMessage: String)

        fun showExistingAccount(email: String)

        fun showNewAccount(email: String)

        fun showReopenEventDialog(activationCode: String, title: String, message: String)
    }

    interface Presenter : ActivationPageContract.Presenter {
        fun emailInputValueChanged(emailInputValue: String)

        fun noButtonDialogClicked()

        fun policyCheckBoxClicked()
    }
}
