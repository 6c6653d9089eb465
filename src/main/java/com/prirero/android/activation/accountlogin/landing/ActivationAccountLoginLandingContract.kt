package com.prirero.android.activation.accountlogin.landing

import android.os.Bundle
import com.prirero.android.activation.activationpage.ActivationPageContract

/**
 * MVP contract for the account-login landing page: activate by email, or log in manually.
 */
interface ActivationAccountLoginLandingContract {
    interface View : ActivationPageContract.View {
        fun showActivationAccountLoginFragment()

        fun showActivationEmailFragment(bundle: Bundle)

        fun displayLoginManuallyText(text: String)
    }

    interface Presenter : ActivationPageContract.Presenter {
        fun loginManuallyClicked()
    }
}
