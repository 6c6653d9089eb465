package com.prirero.android.notes.ui;

/**
 * Told when delete is pressed in a note's text field that is already empty.
 */
public interface DeleteSoftKeyListener {
    void onEmptyEditTextDeletePressed();
}
