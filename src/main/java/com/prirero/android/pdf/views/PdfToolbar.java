/*
 * Action bar buttons of the PDF screen: getView builds their view from an inflater, each button
 * reports its press to a PdfToolbarCallback, and each has a show and hide pair.
 */
package com.prirero.android.pdf.views;

import android.view.LayoutInflater;
import android.view.View;

/**
 * The PDF screen's buttons in the action bar.
 */
public interface PdfToolbar {

    interface PdfToolbarCallback {
        void onEditClicked();

        void onGridClicked();

        void onQnAClicked();

        void onSearchClicked();

        void onShareClicked();

        void onVotingClicked();
    }

    View getView(LayoutInflater inflater);

    void showEdit();

    void hideEdit();

    void showGrid();

    void hideGrid();

    void showQnA();

    void hideQnA();

    void showSearch();

    void hideSearch();

    void showSharing();

    void hideSharing();

    void showVoting();

    void hideVoting();
}
