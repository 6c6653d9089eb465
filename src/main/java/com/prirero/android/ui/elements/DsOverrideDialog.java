package com.prirero.android.ui.elements;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.prirero.android.databinding.DsOverrideDialogBinding;

/**
 * Asks for the directory service URL to use instead of the built-in one. OK hands (true, url) to
 * the listener, Cancel (false, null).
 */
public class DsOverrideDialog extends DialogFragment {
    private static final String URL_ARG = "url";

    public interface Listener {
        void onResult(boolean valueAsBoolean, @Nullable String val);
    }

    private Listener listener;

    public static DsOverrideDialog newInstance(String url, Listener listener) {
        DsOverrideDialog dialog = new DsOverrideDialog();
        Bundle args = new Bundle();
        args.putString(URL_ARG, url);
        dialog.setArguments(args);
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener cannot go into a saved state, so the fragment itself is kept when its
        // activity is recreated.
        setRetainInstance(true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        setCancelable(false);
        DsOverrideDialogBinding binding = DsOverrideDialogBinding.inflate(requireActivity().getLayoutInflater());
        binding.address.setText(requireArguments().getString(URL_ARG, ""));
        return new AlertDialog.Builder(requireContext())
                .setTitle("Directory service URL")
                .setView(binding.getRoot())
                .setPositiveButton(android.R.string.ok, (d, w) -> notify(true, binding.address.getText().toString().trim()))
                .setNegativeButton(android.R.string.cancel, (d, w) -> notify(false, null))
                .create();
    }

    private void notify(boolean ok, @Nullable String url) {
        if (listener != null) {
            listener.onResult(ok, url);
        }
    }
}
