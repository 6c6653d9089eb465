package com.prirero.android.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.prirero.android.appscripts.core.jscallback.pending.AsPendingFunction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An alert a script shows: a title, a message and up to three buttons ({"title",
 * "appscript_action"}), the first positive, the second negative, the third neutral. A button
 * runs its script action and closes the dialog.
 */
public class AlertDialogFragment extends DialogFragment {
    private static final int[] WHICH = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};

    private List buttons = new ArrayList();
    private String title;
    private String message;

    public void setButtons(List buttons) {
        this.buttons = buttons != null ? buttons : new ArrayList();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The buttons' script actions cannot go into a saved state, so the fragment itself is kept
        // when its activity is recreated.
        setRetainInstance(true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(requireContext()).setTitle(title).setMessage(message).create();
        for (int i = 0; i < buttons.size() && i < WHICH.length; i++) {
            final Map button = (Map) buttons.get(i);
            dialog.setButton(WHICH[i], String.valueOf(button.get("title")), (d, which) -> {
                Object action = button.get("appscript_action");
                if (action instanceof AsPendingFunction) {
                    ((AsPendingFunction) action).trigger();
                }
            });
        }
        return dialog;
    }
}
