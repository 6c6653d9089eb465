// Stand-in for ExoPlayer 2 (not served here): the members the app calls; playback goes to android.media.MediaPlayer.
package com.google.android.exoplayer2.ui;

import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;

/** Shows the player's state, position and duration in a TextView, refreshed every second. */
public class DebugTextViewHelper implements Runnable {
    private static final int REFRESH_INTERVAL_MS = 1000;
    private final SimpleExoPlayer player;
    private final TextView textView;
    private boolean started;

    public DebugTextViewHelper(SimpleExoPlayer player, TextView textView) {
        this.player = player;
        this.textView = textView;
    }

    public final void start() {
        if (!started) {
            started = true;
            run();
        }
    }

    public final void stop() {
        if (started) {
            started = false;
            textView.removeCallbacks(this);
        }
    }

    @Override
    public final void run() {
        textView.setText("playWhenReady:" + player.getPlayWhenReady() + " playing:" + player.isPlaying()
                + " loading:" + player.isLoading() + " position:" + player.getCurrentPosition()
                + " duration:" + player.getDuration());
        textView.removeCallbacks(this);
        textView.postDelayed(this, REFRESH_INTERVAL_MS);
    }
}
