/*
 * Declares the calls a note screen offers its presenter: removing and finding child views by
 * position, hint labels, the media bar, the gallery, sharing, the keyboard, closing, and the menu
 * with its delete item.
 */
package com.prirero.android.notes;

import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * What the note presenter asks of the note screen.
 */
public interface NotesContract {

    interface NoteView {
        void updateHintLabels();

        void removeView(@NonNull View view);

        void removeViewAt(int position);

        View getChildAt(int index);

        int getChildCount();

        void removeImageView(long tag);

        void closeView();

        void shareImage(@NonNull Uri uri);

        void showMediaBar();

        void hideMediaBar();

        void requestImageFromGallery();

        void showKeyboard(@NonNull View v);

        void hideKeyboard();

        boolean isOpenedFromResult();

        void themeMenu();

        void initMenuItems();

        void disableDeleteNoteMenuItem();

        void enableDeleteNoteMenuItem();
    }
}
