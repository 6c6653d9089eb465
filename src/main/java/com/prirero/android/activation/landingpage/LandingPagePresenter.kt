/*
 * Runs the landing page. init shows a spinner and starts three loads: the scan-icon preference,
 * the legal requirements and the activation config. The config's outcome arrives at
 * onActivationInfoLoadSuccess or onActivationInfoLoadError, and both set activationInfoLoaded.
 * buttonClicked reads that flag to either retry the load or route onward to universal login, the
 * single page, the scan page or the page list. The button label and the footers come from the same
 * config.
 */
package com.prirero.android.activation.landingpage

import android.preference.PreferenceManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.prirero.android.PrireRoApplication
import com.prirero.android.activation.activationpage.ActivationPagePresenter
import com.prirero.android.attributions.OpenSourceDialog
import com.prirero.android.models.ActivationInfo
import kotlinx.coroutines.launch

/**
 * The first activation screen: loads the activation config (and the app's legal requirements),
 * then shows the branding's welcome, the footers, and a button that leads to the one activation
 * page, the list of pages, or universal login.
 */
class LandingPagePresenter(val view: LandingPageContract.View) : ActivationPagePresenter(view), LandingPageContract.Presenter {

    /**
     * False until a config load succeeds, and false again after a failed one; while it is false,
     * the main button retries the load.
     */
    private var activationInfoLoaded = false

    override fun init() {
        view.hideButton()
        view.showProgressBar()
        view.hideUniversalAppLabel()
        view.hideFossLibraryLabel()
        loadScanIconPreference()
        loadLegalRequirements()
        loadActivationInfo()
    }

    override fun onActivationInfoLoadSuccess() {
        activationInfoLoaded = true
        shouldRetryLoadActivationInfo = true
        isUniversalMode = activationInfo.universalAppMode
        // Public-app activation is started when allowed, yet the page below is still filled in.
        if (canActivateWithPublicApp()) activateWithPublicApp()

        if (isUniversalMode) {
            view.showUniversalAppImage()
            view.themeUniversalAppImageBackgroundColor()
            // With rebranding, the universal image gets a label naming the rebranding, and
            // clicking that label opens universal login.
            if (brandingManager.isRebrandingActivation) {
                view.setUniversalAppLabel(brandingManager.rebranding)
                view.showUniversalAppLabel()
            }
        } else {
            view.showDefaultAppImage()
        }
        view.displayTitleText(findTranslation(LANDING_TITLE))
        view.displayDescriptionText(findTranslation(LANDING_TEXT))
        view.displayButtonText(findTranslation(buttonLabelKey()))
        displayFooters()
        view.hideProgressBar()
        view.showButton()
        view.enableButton()
    }

    override fun onActivationInfoLoadError(errorMessage: String?) {
        activationInfoLoaded = false
        displayNoInternetConnectionUi()
    }

    override fun buttonClicked() {
        // The cases are checked in order. A loaded config in universal mode without rebranding
        // goes to universal login whatever its pages. Otherwise, one page opens that page at index
        // 0, no pages open the scan page, and three pages open the list.
        when {
            !activationInfoLoaded -> {
                view.hideButton()
                view.showProgressBar()
                loadActivationInfo()
            }
            isUniversalMode && !brandingManager.isRebrandingActivation -> view.showActivationUniversalLoginFragment()
            activationInfo.pages.size == 1 -> showActivationTypeFragment(activationInfo.pages[0].type, 0)
            activationInfo.pages.isEmpty() -> view.showActivationWithScanFragment()
            else -> view.showActivationListPageFragment()
        }
    }

    override fun leftFooterClicked() = footerClicked(activationInfo.footers.getOrNull(0))

    override fun centerFooterClicked() {
        // The center footer opens the open-source libraries dialog; unlike the side footers, it
        // needs no config.
        OpenSourceDialog().show()
    }

    override fun rightFooterClicked() = footerClicked(activationInfo.footers.getOrNull(1))

    override fun universalAppLabelClicked() {
        view.showActivationUniversalLoginFragment()
    }

    override fun scanIconClicked() {
        view.showActivationWithScanFragment()
    }

    /** The diagnostics switch "showScanButton" (off unless set). */
    fun getShowScanIconPreferences(): Boolean =
        PreferenceManager.getDefaultSharedPreferences(PrireRoApplication.getInstance()).getBoolean(SHOW_SCAN_BUTTON_PREF, false)

    private fun loadScanIconPreference() {
        val showScanIcon = MutableLiveData<Boolean>()
        val owner = view.lifecycleOwner
        // The value is a nullable Boolean, so null hides the icon just as false does.
        showScanIcon.observe(owner, Observer { show -> if (show == true) view.showScanIcon() else view.hideScanIcon() })
        // The value is observed through the view's lifecycle owner and set in that owner's
        // lifecycle scope, so the icon update follows the screen's lifecycle.
        owner.lifecycleScope.launch { showScanIcon.setShowScanIconPreference(this@LandingPagePresenter) }
    }

    /**
     * Mirrors the routing in buttonClicked. A single page uses its own continue label, or a fixed
     * key when it has none; every other case, including no pages, gets "general.continue".
     */
    private fun buttonLabelKey(): String = when {
        isUniversalMode && !brandingManager.isRebrandingActivation -> "general.continue"
        activationInfo.pages.size == 1 -> activationInfo.pages[0].continueLabel ?: "instantiation.continue_button_title"
        else -> "general.continue"
    }

    private fun displayFooters() {
        // Footer 0 goes left and footer 1 goes right; a missing footer or label gives a null text.
        view.setLeftFooterLabel(activationInfo.footers.getOrNull(0)?.label?.let { findTranslation(it) })
        view.setRightFooterLabel(activationInfo.footers.getOrNull(1)?.label?.let { findTranslation(it) })
        if (showFossLibrary()) {
            view.setCenterFooterLabel(findTranslation(FOSS_LABEL))
            view.showFossLibraryLabel()
        } else {
            view.hideFossLibraryLabel()
        }
    }

    private fun footerClicked(footer: ActivationInfo.Footer?) {
        when {
            footer == null -> return
            // A URL wins over an email, and a footer with neither does nothing.
            footer.url.isNotEmpty() -> view.createCustomTabsIntent(footer)
            !footer.email.isNullOrEmpty() -> view.createMailIntent(footer)
        }
    }

    companion object {
        private const val SHOW_SCAN_BUTTON_PREF = "showScanButton"
        private const val LANDING_TITLE = "branding.landing_title"
        private const val LANDING_TEXT = "branding.landing_text"
        private const val FOSS_LABEL = "activation.welcome_screen.foss_libraries"
    }
}
