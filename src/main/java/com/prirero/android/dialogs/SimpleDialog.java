/*
 * Dialog fragment that keeps its title and message in its arguments bundle, where onCreateDialog
 * reads them back; arguments survive the recreation of the fragment. showSelf stores them and
 * hands the show call to AppHelper, which waits until an activity is visible.
 */
package com.prirero.android.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.prirero.android.helpers.AppHelper;
import com.prirero.android.helpers.TrHelper;

/**
 * A title and a message with an OK button.
 */
public class SimpleDialog extends DialogFragment {
    private static final String TITLE = "title";
    private static final String MESSAGE = "message";

    /**
     * Shown once the activity is visible.
     */
    public void showSelf(String title, String message) {
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(MESSAGE, message);
        setArguments(args);
        AppHelper.INSTANCE.onActivityVisible(fragmentManager -> show(fragmentManager, "simple_dialog"));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws if showSelf was bypassed, for example when the fragment is shown
        // directly with show().
        Bundle args = requireArguments();
        return new MaterialAlertDialogBuilder(requireContext())
                .setTitle(args.getString(TITLE))
                .setMessage(args.getString(MESSAGE))
                .setPositiveButton(TrHelper.getInstance().findBundled("general.ok"), null)
                .create();
    }
}
