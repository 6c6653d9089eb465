package com.prirero.android.activation.emaillogin.main

import android.os.Bundle
import com.prirero.android.activation.activationpage.ActivationPageContract
import com.prirero.android.legalrequirements.data.LegalRequirement

/**
 * MVP contract for the email page: an email (a PIN is mailed) or an activation code.
 */
interface ActivationEmailContract {
    interface View : ActivationPageContract.View {
        fun addPrireRoPolicies(legalRequirements: ArrayList<LegalRequirement>)

        fun displayEmailInputHint(emailInputHint: String?)

        fun displayEmailInputDescription(emailInputDescription: String?)

        fun getEmailInputValue(): String

        fun showErrorOnTextInputField(errorMessage: String)

        fun showActivationSuccess(bundle: Bundle)

        fun showActivationForm(bundle: Bundle)
    }

    interface Presenter : ActivationPageContract.Presenter {
        fun emailInputValueChanged(emailInputValue: String)

        fun policyCheckBoxClicked()
    }
}
