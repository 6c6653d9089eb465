/*
 * Builds the list page: the branding title and text, then one button per configured activation
 * page; a click opens the page of that type.
 */
package com.prirero.android.activation.activationlistpage

import com.prirero.android.activation.activationpage.ActivationPagePresenter

/**
 * The list page: one button per activation page of the config; a button opens its page.
 */
class ActivationListPagePresenter(val view: ActivationListPageContract.View) : ActivationPagePresenter(view), ActivationListPageContract.Presenter {

    override fun init() {
        view.displayTitleText(findTranslation(LANDING_TITLE))
        view.displayDescriptionText(findTranslation(LANDING_TEXT))
        // Buttons are added in config order with their index, and buttonClicked passes that index
        // back to pick the page. A page without a title gets a null label rather than a
        // translation.
        activationInfo.pages.forEachIndexed { index, page ->
            view.addButton(page.title?.let { findTranslation(it) }, page.type, index)
        }
    }

    override fun buttonClicked(activationType: String, activationPageIndex: Int) {
        showActivationTypeFragment(activationType, activationPageIndex)
    }

    companion object {
        private const val LANDING_TITLE = "branding.landing_title"
        private const val LANDING_TEXT = "branding.landing_text"
    }
}
