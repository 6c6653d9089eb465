/*
 * Reads the show-scan-icon preference off the main thread and posts it to this LiveData.
 */
package com.prirero.android.activation.landingpage

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MutableLiveData<Boolean>.setShowScanIconPreference(presenter: LandingPagePresenter) {
    value = withContext(Dispatchers.IO) { presenter.getShowScanIconPreferences() }
}
