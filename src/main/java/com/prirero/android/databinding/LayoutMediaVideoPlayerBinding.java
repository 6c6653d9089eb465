package com.prirero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prirero.android.R;

/**
 * A view binding class for the layout {@code R.layout#layout_media_video_player}.
 * <p>
 * You should use the static {@link #inflate} or {@link #bind} methods to construct instances of this class for use in your code.
 */
public final class LayoutMediaVideoPlayerBinding implements ViewBinding {

    @NonNull
    private final RelativeLayout rootView;

    /**
     * Typed as plain View, so any view class with this id is accepted.
     */
    @NonNull
    public final View bufferBar;

    @NonNull
    public final LinearLayout controlsLayout;

    @NonNull
    public final FrameLayout forwardControl;

    @NonNull
    public final FrameLayout playPauseRepeatControl;

    @NonNull
    public final ImageView playPauseRepeatImage;

    @NonNull
    public final VideoView playerSurface;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final FrameLayout replayControl;

    @NonNull
    public final FrameLayout seekbarLayout;

    @NonNull
    public final ImageView thumbnailImage;

    @NonNull
    public final TextView timeText;

    /**
     * Typed as plain View, like bufferBar, so any view class with this id is accepted.
     */
    @NonNull
    public final View videoProgressBar;

    private LayoutMediaVideoPlayerBinding(@NonNull RelativeLayout rootView,
            @NonNull View bufferBar,
            @NonNull LinearLayout controlsLayout,
            @NonNull FrameLayout forwardControl,
            @NonNull FrameLayout playPauseRepeatControl,
            @NonNull ImageView playPauseRepeatImage,
            @NonNull VideoView playerSurface,
            @NonNull ProgressBar progressBar,
            @NonNull FrameLayout replayControl,
            @NonNull FrameLayout seekbarLayout,
            @NonNull ImageView thumbnailImage,
            @NonNull TextView timeText,
            @NonNull View videoProgressBar) {
        this.rootView = rootView;
        this.bufferBar = bufferBar;
        this.controlsLayout = controlsLayout;
        this.forwardControl = forwardControl;
        this.playPauseRepeatControl = playPauseRepeatControl;
        this.playPauseRepeatImage = playPauseRepeatImage;
        this.playerSurface = playerSurface;
        this.progressBar = progressBar;
        this.replayControl = replayControl;
        this.seekbarLayout = seekbarLayout;
        this.thumbnailImage = thumbnailImage;
        this.timeText = timeText;
        this.videoProgressBar = videoProgressBar;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate a new binding instance for the layout {@code R.layout#layout_media_video_player}.<br>
     * <p>
     * The root is not attached to any parent, as with {@link #inflate(LayoutInflater, ViewGroup, boolean)} given {@code null} and {@code false}.
     */
    @NonNull
    public static LayoutMediaVideoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate a new binding instance for the layout {@code R.layout#layout_media_video_player}.<br>
     * <p>
     * The root is added to {@code parent} when {@code attachToParent} is set.
     */
    @NonNull
    public static LayoutMediaVideoPlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params from it. Adding the
        // view is left to the flag below.
        View root = inflater.inflate(R.layout.layout_media_video_player, parent, false);
        // If the flag is true and the parent is null, addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind a new binding instance from an already inflated view for the layout {@code R.layout#layout_media_video_player}.<br>
     * <p>
     * This should be used when you already have a reference to the inflated layout, and you want the root binding class to find all the
     * child views inside it for you.
     */
    @NonNull
    public static LayoutMediaVideoPlayerBinding bind(@NonNull View rootView) {
        int id;
        // Twelve lookups run in the declared order, from bufferBar to videoProgressBar. The first
        // one absent ends the block, so exactly one missing id is reported per call, even when
        // several are absent. Reordering these steps changes which id that is.
        missingId: {
            id = R.id.bufferBar;
            View bufferBar = rootView.findViewById(id);
            if (bufferBar == null) {
                break missingId;
            }

            id = R.id.controlsLayout;
            // From here on, each lookup also needs a matching class. A view with the right id but
            // a different class throws ClassCastException, not the missing-id
            // NullPointerException.
            LinearLayout controlsLayout = rootView.findViewById(id);
            if (controlsLayout == null) {
                break missingId;
            }

            id = R.id.forwardControl;
            FrameLayout forwardControl = rootView.findViewById(id);
            if (forwardControl == null) {
                break missingId;
            }

            id = R.id.playPauseRepeatControl;
            FrameLayout playPauseRepeatControl = rootView.findViewById(id);
            if (playPauseRepeatControl == null) {
                break missingId;
            }

            id = R.id.playPauseRepeatImage;
            ImageView playPauseRepeatImage = rootView.findViewById(id);
            if (playPauseRepeatImage == null) {
                break missingId;
            }

            id = R.id.playerSurface;
            // A view with this id must be a VideoView or a subclass of it.
            VideoView playerSurface = rootView.findViewById(id);
            if (playerSurface == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.replayControl;
            FrameLayout replayControl = rootView.findViewById(id);
            if (replayControl == null) {
                break missingId;
            }

            id = R.id.seekbarLayout;
            FrameLayout seekbarLayout = rootView.findViewById(id);
            if (seekbarLayout == null) {
                break missingId;
            }

            id = R.id.thumbnailImage;
            ImageView thumbnailImage = rootView.findViewById(id);
            if (thumbnailImage == null) {
                break missingId;
            }

            id = R.id.timeText;
            TextView timeText = rootView.findViewById(id);
            if (timeText == null) {
                break missingId;
            }

            id = R.id.videoProgressBar;
            View videoProgressBar = rootView.findViewById(id);
            if (videoProgressBar == null) {
                break missingId;
            }

            // This is reached only after all twelve children are found. It throws
            // ClassCastException if rootView is not a RelativeLayout.
            return new LayoutMediaVideoPlayerBinding((RelativeLayout) rootView, bufferBar, controlsLayout, forwardControl,
                    playPauseRepeatControl, playPauseRepeatImage, playerSurface, progressBar, replayControl, seekbarLayout, thumbnailImage,
                    timeText, videoProgressBar);
        }
        // This is reached only through a break, so id is the first of the twelve that was not
        // found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
