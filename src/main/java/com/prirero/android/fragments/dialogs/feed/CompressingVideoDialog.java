/*
 * A dialog whose content is the inflated compressing-video layout, set non-cancelable in onCreate
 * so neither the back button nor a touch outside closes it.
 */
package com.prirero.android.fragments.dialogs.feed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.prirero.android.databinding.CompressingVideoDialogBinding;

/**
 * Shown, not cancelable, while a recorded video is being compressed; the caller dismisses it.
 */
public class CompressingVideoDialog extends DialogFragment {

    public static CompressingVideoDialog newInstance() {
        return new CompressingVideoDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the dialog is created, so the dialog is built non-cancelable from the start.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToParent is false because the DialogFragment puts the returned root into its
        // dialog itself.
        return CompressingVideoDialogBinding.inflate(inflater, container, false).getRoot();
    }
}
