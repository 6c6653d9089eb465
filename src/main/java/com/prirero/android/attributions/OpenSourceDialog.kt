package com.prirero.android.attributions

import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.prirero.android.PrireRoApplication
import com.prirero.android.R
import com.prirero.android.attributions.data.BlackDuckLicenses
import com.prirero.android.helpers.TrHelper
import com.prirero.android.utils.ObjectMapperFactory
import timber.log.Timber

/**
 * Lists the open source libraries the app is built with, and their licences (the licence report
 * in R.raw.licenses), in a dialog on the current activity.
 */
class OpenSourceDialog {
    fun show() {
        val activity = PrireRoApplication.getInstance().currentActivity as? AppCompatActivity ?: return
        val lines = try {
            activity.resources.openRawResource(R.raw.licenses).use { input ->
                ObjectMapperFactory.getObjectMapper().readValue(input, BlackDuckLicenses::class.java)
            }.componentLicenses.map { entry ->
                "${entry.component.projectName} ${entry.component.versionName}: ${entry.licenses.joinToString { it.name }}"
            }
        } catch (e: Exception) {
            Timber.e(e)
            emptyList()
        }
        MaterialAlertDialogBuilder(activity)
            .setTitle(TrHelper.getInstance().findBundled("activation.welcome_screen.foss_libraries"))
            .setItems(lines.toTypedArray(), null)
            .setPositiveButton(TrHelper.getInstance().findBundled("general.ok"), null)
            .show()
    }
}
