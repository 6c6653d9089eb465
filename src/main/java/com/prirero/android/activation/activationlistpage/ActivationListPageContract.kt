package com.prirero.android.activation.activationlistpage

import com.prirero.android.activation.activationpage.ActivationPageContract

/**
 * MVP contract for the list page: one button per configured activation page.
 */
interface ActivationListPageContract {
    interface View : ActivationPageContract.View {
        fun addButton(label: String?, activationType: String, activationPageIndex: Int)
    }

    interface Presenter : ActivationPageContract.Presenter {
        /** The page of that type and index was chosen. */
        fun buttonClicked(activationType: String, activationPageIndex: Int)
    }
}
