// Stand-in for ExoPlayer 2 (not served here): the members the app calls; playback goes to android.media.MediaPlayer.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    public ExoPlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
