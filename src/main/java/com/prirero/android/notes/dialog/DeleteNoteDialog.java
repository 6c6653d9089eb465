/*
 * Builds a confirmation dialog with translated texts. Cancel only dismisses it, and delete calls
 * the listener if one is set.
 */
package com.prirero.android.notes.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.prirero.android.helpers.TrHelper;

/**
 * Asks whether the note should be deleted; the listener is told when the user confirms.
 */
public class DeleteNoteDialog extends DialogFragment {

    public interface DeleteNoteDialogListener {
        void onNoteRemoveConfirmed();
    }

    /**
     * A plain field, so a fragment that is recreated has no listener until setListener is called
     * again, and confirming in it does nothing.
     */
    private DeleteNoteDialogListener listener;

    public void setListener(DeleteNoteDialogListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Texts are looked up by key each time the dialog is created.
        TrHelper trHelper = TrHelper.getInstance();
        return new MaterialAlertDialogBuilder(requireContext())
                .setMessage(trHelper.find("note_nav.delete_confirmation"))
                .setNegativeButton(trHelper.find("general.cancel"), null)
                .setPositiveButton(trHelper.find("general.delete"), (dialog, which) -> {
                    if (listener != null) {
                        listener.onNoteRemoveConfirmed();
                    }
                })
                .create();
    }
}
