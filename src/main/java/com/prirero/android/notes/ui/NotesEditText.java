/*
 * Catches delete in an empty field from three paths: hardware key events, key events a soft
 * keyboard sends, and a soft keyboard's one-character delete. Each path calls onDelete. onDelete
 * tells the listener and consumes the event only when the field is empty; otherwise the normal
 * delete runs.
 */
package com.prirero.android.notes.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A note's text field that reports delete pressed while it is empty, from a hardware key or the
 * soft keyboard, so the presenter can join it with the element before it.
 */
public class NotesEditText extends AppCompatEditText {
    private final DeleteSoftKeyListener listener;

    public NotesEditText(Context context, DeleteSoftKeyListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Returns true only when the listener was told, so callers skip the default handling; with a
     * null listener delete behaves normally.
     */
    private boolean onDelete() {
        if (length() == 0 && listener != null) {
            listener.onEmptyEditTextDeletePressed();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && onDelete()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // With no connection from the base class there is nothing to wrap.
        if (connection == null) {
            return null;
        }
        return new InputConnectionWrapper(connection, true) {
            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                // Only ACTION_DOWN counts, so the matching up event does not report a second
                // delete.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL && onDelete()) {
                    return true;
                }
                return super.sendKeyEvent(event);
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // A soft keyboard may delete by removing one character before the cursor instead
                // of sending KEYCODE_DEL, so (1, 0) on an empty field is caught here.
                if (beforeLength == 1 && afterLength == 0 && onDelete()) {
                    return true;
                }
                return super.deleteSurroundingText(beforeLength, afterLength);
            }
        };
    }
}
