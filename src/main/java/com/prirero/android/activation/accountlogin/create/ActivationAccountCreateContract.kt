/*
 * Declares the sign-up page's MVP pair: the presenter is told of each edit to the password and its
 * confirmation and of policy checkbox taps, while the view shows the policies, the success page
 * with a bundle, or an error dialog.
 */
package com.prirero.android.activation.accountlogin.create

import android.os.Bundle
import com.prirero.android.activation.activationpage.ActivationPageContract
import com.prirero.android.legalrequirements.data.LegalRequirement

/**
 * MVP contract for the sign-up page (a new account's password, its confirmation and the policies).
 */
interface ActivationAccountCreateContract {
    interface View : ActivationPageContract.View, ActivationPageContract.PasswordView {
        fun addPrireRoPolicies(legalRequirements: ArrayList<LegalRequirement>)

        fun showActivationSuccess(bundle: Bundle)

        fun showErrorDialog(title: String, message: String, labelPositiveButton: String)
    }

    interface Presenter : ActivationPageContract.Presenter {
        fun passwordChanged(password: String)

        fun passwordConfirmChanged(passwordConfirmed: String)

        fun policyCheckBoxClicked()
    }
}
