package com.prirero.android.activation.universallogin

import com.prirero.android.activation.activationpage.ActivationPageContract

/**
 * MVP contract for universal login: the user types a branding code, and the landing page reloads
 * under that branding.
 */
interface ActivationUniversalLoginContract {
    interface View : ActivationPageContract.View {
        fun displayBrandingDescription(description: String)

        fun displayBrandingInputHint(brandingHint: String)

        fun displayImage()

        fun getBrandingInputValue(): String

        fun reloadLandingFragment()
    }

    interface Presenter : ActivationPageContract.Presenter {
        fun brandingValueChanged(branding: String)

        fun backPressed()
    }
}
