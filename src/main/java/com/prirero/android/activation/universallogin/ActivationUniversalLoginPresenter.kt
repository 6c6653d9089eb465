/*
 * Shows the universal login screen with bundled texts and keeps the button enabled only while the
 * branding input is non-blank. A click stores the normalised code as the rebranding and then asks
 * the view to reload the landing page. Back reloads it without changing the branding.
 */
package com.prirero.android.activation.universallogin

import com.prirero.android.activation.activationpage.ActivationPagePresenter
import java.util.Locale

/**
 * Universal login: the typed branding code becomes the activation's branding (a rebranding), and
 * the landing page below reloads its config under it.
 */
class ActivationUniversalLoginPresenter(val view: ActivationUniversalLoginContract.View) : ActivationPagePresenter(view), ActivationUniversalLoginContract.Presenter {

    override fun init() {
        view.displayImage()
        view.displayBrandingInputHint(findBundledTranslation(BRANDING_HINT))
        view.displayBrandingDescription(findBundledTranslation(BRANDING_DESCRIPTION))
        view.displayButtonText(findBundledTranslation("general.continue"))
        view.hideProgressBar()
        view.showButton()
        // Applies the enable rule to any value already in the input.
        brandingValueChanged(view.getBrandingInputValue())
    }

    override fun brandingValueChanged(branding: String) {
        if (branding.isNotBlank()) view.enableButton() else view.disableButton()
    }

    override fun buttonClicked() {
        // Normalised before use: "  MyBrand " becomes "mybrand"; the English locale keeps the
        // lowercasing independent of the device language.
        val branding = view.getBrandingInputValue().trim().lowercase(Locale.ENGLISH)
        if (branding.isEmpty()) return
        brandingManager.rebranding = branding
        view.reloadLandingFragment()
    }

    override fun backPressed() {
        view.reloadLandingFragment()
    }

    companion object {
        private const val BRANDING_HINT = "activation.universal_login_screen.placeholder"
        private const val BRANDING_DESCRIPTION = "activation.universal_login_screen.text"
    }
}
