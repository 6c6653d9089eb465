/*
 * Dialog fragment built from bundled translation strings looked up through TrHelper: an error
 * title, the activation message, and an OK button whose null listener only closes the dialog.
 */
package com.prirero.android.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.prirero.android.helpers.TrHelper;

/**
 * Tells that the device is offline, so an activation can't start now.
 */
public class NoInternetDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        TrHelper tr = TrHelper.getInstance();
        return new MaterialAlertDialogBuilder(requireContext())
                .setTitle(tr.findBundled("general.error"))
                .setMessage(tr.findBundled("instantiation.connect_to_finish_activation"))
                .setPositiveButton(tr.findBundled("general.ok"), null)
                .create();
    }
}
