package com.prirero.android.notes.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.prirero.android.databinding.NoteImageViewBinding;

/**
 * An image of a note: the picture, an overlay shown while it is selected, and a progress bar shown
 * while it loads. It takes focus, so delete can remove it.
 */
public class NoteImageView extends FrameLayout {
    private final NoteImageViewBinding binding;

    public NoteImageView(Context context) {
        super(context);
        binding = NoteImageViewBinding.inflate(LayoutInflater.from(context), this, true);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public ImageView getImage() {
        return binding.image;
    }

    public View getOverlay_2() {
        return binding.overlay;
    }

    public ProgressBar getProgressBar() {
        return binding.progressBar;
    }
}
