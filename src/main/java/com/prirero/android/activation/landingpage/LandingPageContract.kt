/*
 * Declares the landing page's exchange: the presenter picks the app image, scan icon,
 * universal-app label and footer texts, and the screen reports clicks on the footers, the label
 * and the scan icon.
 */
package com.prirero.android.activation.landingpage

import com.prirero.android.activation.activationpage.ActivationPageContract
import com.prirero.android.models.ActivationInfo

/**
 * MVP contract for the landing page (the first activation screen); the fragment implements View
 * and the presenter implements Presenter.
 */
interface LandingPageContract {
    interface View : ActivationPageContract.View {
        /** Shows the presenter-driven state again. */
        fun reload()

        fun showDefaultAppImage()

        fun showUniversalAppImage()

        fun themeUniversalAppImageBackgroundColor()

        fun showScanIcon()

        fun hideScanIcon()

        fun showUniversalAppLabel()

        fun setUniversalAppLabel(label: String)

        fun hideUniversalAppLabel()

        /**
         * The presenter opens a footer that has a URL as a custom tab, and one that has only an
         * email as a mail intent.
         */
        fun createCustomTabsIntent(footer: ActivationInfo.Footer)

        fun createMailIntent(footer: ActivationInfo.Footer)

        fun showFossLibraryLabel()

        fun hideFossLibraryLabel()

        fun placeFooterInCenter()

        /**
         * Left and right show the first and second configured footers, and the center shows the
         * open-source libraries label. A null text comes from a missing footer or label.
         */
        fun setLeftFooterLabel(text: String?)

        fun setCenterFooterLabel(text: String?)

        fun setRightFooterLabel(text: String?)
    }

    interface Presenter : ActivationPageContract.Presenter {
        fun leftFooterClicked()

        fun centerFooterClicked()

        fun rightFooterClicked()

        fun universalAppLabelClicked()

        fun scanIconClicked()
    }
}
