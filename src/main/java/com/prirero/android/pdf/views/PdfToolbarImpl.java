/*
 * Keeps one visibility flag per button and a binding made by getView; every show or hide sets its
 * flag and calls apply, which copies all six flags onto the buttons once a binding exists. A
 * button hidden before getView, say by hideQnA, only clears qna; getView then inflates, wires
 * clicks and applies, so the QnA button starts out gone.
 */
package com.prirero.android.pdf.views;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.prirero.android.databinding.PdfToolbarBinding;

/**
 * The action bar buttons of pdf_toolbar; each click goes to the callback. A button's show or hide
 * before getView is kept and applied when the view is made.
 */
public class PdfToolbarImpl implements PdfToolbar {

    private final PdfToolbarCallback callback;
    private PdfToolbarBinding binding;
    /**
     * All start true, so a button stays visible until hidden.
     */
    private boolean edit = true, grid = true, qna = true, search = true, sharing = true, voting = true;

    public PdfToolbarImpl(@NonNull PdfToolbarCallback callback) {
        this.callback = callback;
    }

    @Override
    public View getView(LayoutInflater inflater) {
        // Each call inflates a new binding and replaces the old one; the flags carry over, so a
        // second view starts in the same state.
        binding = PdfToolbarBinding.inflate(inflater);
        binding.annotateButton.setOnClickListener(v -> callback.onEditClicked());
        binding.gridButton.setOnClickListener(v -> callback.onGridClicked());
        binding.qaButton.setOnClickListener(v -> callback.onQnAClicked());
        binding.searchButton.setOnClickListener(v -> callback.onSearchClicked());
        binding.shareButton.setOnClickListener(v -> callback.onShareClicked());
        binding.votingButton.setOnClickListener(v -> callback.onVotingClicked());
        apply();
        return binding.getRoot();
    }

    private void apply() {
        if (binding == null) return;
        // GONE rather than INVISIBLE, so a hidden button takes no room in the bar.
        binding.annotateButton.setVisibility(edit ? View.VISIBLE : View.GONE);
        binding.gridButton.setVisibility(grid ? View.VISIBLE : View.GONE);
        binding.qaButton.setVisibility(qna ? View.VISIBLE : View.GONE);
        binding.searchButton.setVisibility(search ? View.VISIBLE : View.GONE);
        binding.shareButton.setVisibility(sharing ? View.VISIBLE : View.GONE);
        binding.votingButton.setVisibility(voting ? View.VISIBLE : View.GONE);
    }

    /**
     * Setting the flag before apply means a call made before getView is not lost.
     */
    @Override public void showEdit() { edit = true; apply(); }

    @Override public void hideEdit() { edit = false; apply(); }

    @Override public void showGrid() { grid = true; apply(); }

    @Override public void hideGrid() { grid = false; apply(); }

    @Override public void showQnA() { qna = true; apply(); }

    @Override public void hideQnA() { qna = false; apply(); }

    @Override public void showSearch() { search = true; apply(); }

    @Override public void hideSearch() { search = false; apply(); }

    @Override public void showSharing() { sharing = true; apply(); }

    @Override public void hideSharing() { sharing = false; apply(); }

    @Override public void showVoting() { voting = true; apply(); }

    @Override public void hideVoting() { voting = false; apply(); }
}
