package com.prirero.android.activation.publiclogin

import androidx.fragment.app.FragmentManager
import com.prirero.android.helpers.AppHelper
import com.prirero.android.helpers.ErrorUiNotifier

/**
 * Once the app is visible, tells that the public login was refused (the form's data).
 */
class ShowActivationErrorCallback : AppHelper.OnAppVisibleCallBack {
    override fun onAppVisible(currentFragmentManager: FragmentManager?) {
        ErrorUiNotifier.showDialogBundled(1101, "instantiation.activation_wrong_information")
    }
}
