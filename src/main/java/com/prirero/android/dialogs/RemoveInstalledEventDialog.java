/*
 * Dialog fragment with a translated title, a message and Cancel and Delete buttons. Each button
 * calls the matching listener method, and then the dialog closes. When no listener is set, either
 * button only closes the dialog.
 */
package com.prirero.android.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.prirero.android.helpers.TrHelper;

/**
 * Asks whether to remove an installed event from the device, and reports the choice to the
 * listener set through setListener.
 */
public class RemoveInstalledEventDialog extends DialogFragment {

    private RemoveInstalledEventListener listener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        TrHelper tr = TrHelper.getInstance();
        return new MaterialAlertDialogBuilder(requireContext())
                .setTitle(tr.findBundled("eventslist.remove_event.title"))
                .setMessage(tr.findBundled("eventslist.remove_event.message"))
                .setNegativeButton(tr.findBundled("general.cancel"), (dialog, which) -> {
                    if (listener != null) {
                        listener.onRemoveEventCancel();
                    }
                })
                .setPositiveButton(tr.findBundled("general.delete"), (dialog, which) -> {
                    if (listener != null) {
                        listener.onRemoveEventConfirm();
                    }
                })
                .create();
    }

    /**
     * The listener is not kept in the fragment's arguments, so a dialog that the system recreates
     * after a configuration change starts with no listener.
     */
    public void setListener(RemoveInstalledEventListener listener) {
        this.listener = listener;
    }

    public interface RemoveInstalledEventListener {
        void onRemoveEventConfirm();

        void onRemoveEventCancel();
    }
}
