// Stand-in for ExoPlayer 2 (not served here): the members the app calls; playback goes to android.media.MediaPlayer.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoListener;

import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    private final Context context;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<VideoListener> videoListeners = new CopyOnWriteArrayList<>();
    private int repeatMode = REPEAT_MODE_OFF;
    private float volume = 1f;
    private boolean playWhenReady;
    private boolean prepared;
    private boolean loading;
    private boolean released;
    private long pendingSeekMs = -1;

    private SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            setLoading(false);
            if (pendingSeekMs >= 0) {
                mp.seekTo((int) pendingSeekMs);
                pendingSeekMs = -1;
            }
            if (playWhenReady) {
                mp.start();
            }
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                for (VideoListener listener : videoListeners) {
                    listener.onRenderedFirstFrame();
                }
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                setLoading(true);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                setLoading(false);
            }
            return false;
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            // The error carries only the raw MediaPlayer codes in its message, without the error
            // type (source, renderer or unexpected) that ExoPlayer's exception holds.
            reportError(new ExoPlaybackException("MediaPlayer error " + what + "/" + extra, null));
            return true;
        });
    }

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer(context);
        }
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public void prepare(MediaSource mediaSource) {
        if (released) {
            return;
        }
        prepared = false;
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(context, mediaSource.getUri(), mediaSource.getRequestHeaders());
            mediaPlayer.setLooping(repeatMode != REPEAT_MODE_OFF);
            mediaPlayer.setVolume(volume, volume);
            setLoading(true);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            reportError(new ExoPlaybackException("Cannot open " + mediaSource.getUri(), e));
        }
    }

    private void reportError(ExoPlaybackException error) {
        prepared = false;
        setLoading(false);
        for (EventListener listener : listeners) {
            listener.onPlayerError(error);
        }
    }

    private void setLoading(boolean isLoading) {
        if (loading != isLoading) {
            loading = isLoading;
            for (EventListener listener : listeners) {
                listener.onLoadingChanged(isLoading);
            }
        }
    }

    public void seekTo(long positionMs) {
        if (prepared) {
            mediaPlayer.seekTo((int) positionMs);
        } else {
            pendingSeekMs = positionMs;
        }
        for (EventListener listener : listeners) {
            listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
        }
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        // No listener is told of this change here, because this stub's EventListener has no
        // onPlayerStateChanged, unlike ExoPlayer's.
        this.playWhenReady = playWhenReady;
        if (prepared && !released) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public boolean isPlaying() {
        return prepared && !released && mediaPlayer.isPlaying();
    }

    public boolean isLoading() {
        return loading;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        if (!released) {
            mediaPlayer.setLooping(repeatMode != REPEAT_MODE_OFF);
        }
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (!released) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    /** A window is dynamic while the loaded stream reports no length of its own (a live stream). */
    public boolean isCurrentWindowDynamic() {
        // This stub infers the flag from a missing duration, while ExoPlayer reads it from the
        // current timeline window.
        return prepared && !released && mediaPlayer.getDuration() <= 0;
    }

    @Override
    public long getDuration() {
        if (!prepared || released) {
            return C.TIME_UNSET;
        }
        int duration = mediaPlayer.getDuration();
        return duration <= 0 ? C.TIME_UNSET : duration;
    }

    @Override
    public long getCurrentPosition() {
        return prepared && !released ? mediaPlayer.getCurrentPosition() : Math.max(pendingSeekMs, 0);
    }

    /** Called by PlayerView when its surface comes and goes. */
    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        if (!released) {
            mediaPlayer.setDisplay(holder);
        }
    }

    public void release() {
        if (!released) {
            released = true;
            prepared = false;
            mediaPlayer.release();
        }
    }
}
