/*
 * Dialog fragment whose title, message and listeners are plain fields set by showSelf, which then
 * shows it on the current activity's fragment manager. onCreateDialog passes the listeners
 * straight to the OK and Cancel buttons.
 */
package com.prirero.android.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.prirero.android.PrireRoApplication
import com.prirero.android.helpers.TrHelper

/**
 * Asks a yes/no question on the current activity; each answer runs its listener (none for "no"
 * just closes the dialog).
 */
class YesNoDialog : DialogFragment() {
    /**
     * These values are not in the arguments bundle, so a dialog that the system recreates has no
     * title, message or listeners.
     */
    private var title: String? = null
    private var message: String? = null
    private var onYes: DialogInterface.OnClickListener? = null
    private var onNo: DialogInterface.OnClickListener? = null

    fun showSelf(title: String?, message: String?, onYes: DialogInterface.OnClickListener, onNo: DialogInterface.OnClickListener? = null) {
        this.title = title
        this.message = message
        this.onYes = onYes
        this.onNo = onNo
        // If there is no current activity, or it is not an AppCompatActivity, the dialog is not
        // shown and neither listener ever runs.
        val activity = PrireRoApplication.getInstance().currentActivity as? AppCompatActivity ?: return
        show(activity.supportFragmentManager, "yes_no_dialog")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val tr = TrHelper.getInstance()
        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(tr.findBundled("general.ok"), onYes)
            .setNegativeButton(tr.findBundled("general.cancel"), onNo)
            .create()
    }
}
