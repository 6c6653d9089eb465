package com.prirero.android.ui.views;

import androidx.annotation.NonNull;

import timber.log.Timber;

/**
 * The view of a screen that sends messages: it gives the text to send and hears of a failed send.
 */
public interface MessagingView {

    @NonNull
    String getUserInputForSending();

    default void notifyMessageSendError(Throwable e) {
        Timber.e(e, "Unable to send message");
    }
}
