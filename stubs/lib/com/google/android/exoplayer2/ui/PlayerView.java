// Stand-in for ExoPlayer 2 (not served here): the members the app calls; playback goes to android.media.MediaPlayer.
// The view shows the player's video on a SurfaceView and, when useController is on, the control layout
// exo_player_control_view (of the player module's resources), toggled by a tap (a click); the layout
// attribute app:use_controller="false" turns the controls off, and the view then leaves taps to its parent.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.prirero.player.R;

import java.util.Locale;

public class PlayerView extends FrameLayout implements SurfaceHolder.Callback {
    private final SurfaceView surfaceView;
    private final View controller;
    private SurfaceHolder surfaceHolder;
    private Player player;
    private boolean useController = true;
    private PlayerControlView.VisibilityListener visibilityListener;

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(this);
        controller = LayoutInflater.from(context).inflate(R.layout.exo_player_control_view, this, false);
        addView(controller);
        controller.setVisibility(GONE);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("use_controller".equals(attrs.getAttributeName(i))) {
                useController = attrs.getAttributeBooleanValue(i, true);
            }
        }
        setClickable(useController);
        View play = controller.findViewById(R.id.exo_play);
        View pause = controller.findViewById(R.id.exo_pause);
        if (play != null) {
            play.setOnClickListener(v -> setPlayWhenReady(true));
        }
        if (pause != null) {
            pause.setOnClickListener(v -> setPlayWhenReady(false));
        }
    }

    private void setPlayWhenReady(boolean playWhenReady) {
        if (player != null) {
            player.setPlayWhenReady(playWhenReady);
        }
        updateControls();
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        if (this.player instanceof SimpleExoPlayer) {
            ((SimpleExoPlayer) this.player).setVideoSurfaceHolder(null);
        }
        this.player = player;
        if (player instanceof SimpleExoPlayer && surfaceHolder != null) {
            ((SimpleExoPlayer) player).setVideoSurfaceHolder(surfaceHolder);
        }
        updateControls();
    }

    public boolean getUseController() {
        return useController;
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
        setClickable(useController);
        if (!useController) {
            setControllerVisible(false);
        }
    }

    public void setControllerVisibilityListener(PlayerControlView.VisibilityListener listener) {
        this.visibilityListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (useController && player != null) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                performClick();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (useController && player != null) {
            // Each tap only flips the controls' visibility, and they stay up until the next tap.
            // ExoPlayer's controller also hides itself after a timeout, five seconds by default.
            setControllerVisible(controller.getVisibility() != VISIBLE);
            return true;
        }
        return handled;
    }

    private void setControllerVisible(boolean visible) {
        int visibility = visible ? VISIBLE : GONE;
        if (controller.getVisibility() != visibility) {
            controller.setVisibility(visibility);
            updateControls();
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChange(visibility);
            }
        }
    }

    private void updateControls() {
        boolean playing = player != null && player.getPlayWhenReady();
        View play = controller.findViewById(R.id.exo_play);
        View pause = controller.findViewById(R.id.exo_pause);
        if (play != null) {
            play.setVisibility(playing ? GONE : VISIBLE);
        }
        if (pause != null) {
            pause.setVisibility(playing ? VISIBLE : GONE);
        }
        TextView position = controller.findViewById(R.id.exo_position);
        TextView duration = controller.findViewById(R.id.exo_duration);
        // The position and duration texts are set only when the controls update: on a play or
        // pause press, a new player, or a show or hide. ExoPlayer's controller also refreshes them
        // during playback.
        if (position != null && player != null) {
            position.setText(formatTime(player.getCurrentPosition()));
        }
        if (duration != null && player != null) {
            duration.setText(formatTime(player.getDuration()));
        }
    }

    private static String formatTime(long ms) {
        if (ms == C.TIME_UNSET) {
            return "--:--";
        }
        long seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (player instanceof SimpleExoPlayer) {
            ((SimpleExoPlayer) player).setVideoSurfaceHolder(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (player instanceof SimpleExoPlayer) {
            ((SimpleExoPlayer) player).setVideoSurfaceHolder(null);
        }
    }
}
