/*
 * Binds the view_picture_in_picture layout, whose root is a PrireRoPlayerView holding close,
 * minimize and mute buttons and a ConstraintLayout of top controls. Callers either inflate or pass
 * an existing root to bind. bind looks up each child by ID in a fixed order and fails on the first
 * one that is absent.
 */
package com.prirero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.prirero.android.R;
import com.prirero.player.view.PrireRoPlayerView;

public final class ViewPictureInPictureBinding implements ViewBinding {
  @NonNull
  private final PrireRoPlayerView rootView;

  @NonNull
  public final Button buttonClosePlayer;

  @NonNull
  public final Button buttonMinimizePlayer;

  @NonNull
  public final Button buttonMutePlayer;

  @NonNull
  public final ConstraintLayout fullscreenTopControls;

  @NonNull
  public final PrireRoPlayerView playerView;

  private ViewPictureInPictureBinding(@NonNull PrireRoPlayerView rootView,
      @NonNull Button buttonClosePlayer, @NonNull Button buttonMinimizePlayer,
      @NonNull Button buttonMutePlayer, @NonNull ConstraintLayout fullscreenTopControls,
      @NonNull PrireRoPlayerView playerView) {
    this.rootView = rootView;
    this.buttonClosePlayer = buttonClosePlayer;
    this.buttonMinimizePlayer = buttonMinimizePlayer;
    this.buttonMutePlayer = buttonMutePlayer;
    this.fullscreenTopControls = fullscreenTopControls;
    this.playerView = playerView;
  }

  @Override
  @NonNull
  public PrireRoPlayerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPictureInPictureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPictureInPictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_picture_in_picture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPictureInPictureBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets any failed lookup jump past the constructor to the throw below. Each
    // break comes right after id is set, so id holds the ID of the lookup that just failed and the
    // message names that view.
    missingId: {
      id = R.id.button_close_player;
      Button buttonClosePlayer = (Button) rootView.findViewById(id);
      if (buttonClosePlayer == null) {
        break missingId;
      }

      id = R.id.button_minimize_player;
      Button buttonMinimizePlayer = (Button) rootView.findViewById(id);
      if (buttonMinimizePlayer == null) {
        break missingId;
      }

      id = R.id.button_mute_player;
      Button buttonMutePlayer = (Button) rootView.findViewById(id);
      if (buttonMutePlayer == null) {
        break missingId;
      }

      // findViewById searches the whole subtree, so these views may sit at any depth under the
      // root. A view with the right ID but another type makes the cast throw instead of reaching
      // the break.
      id = R.id.fullscreen_top_controls;
      ConstraintLayout fullscreenTopControls = (ConstraintLayout) rootView.findViewById(id);
      if (fullscreenTopControls == null) {
        break missingId;
      }

      // The root view itself is the player view
      PrireRoPlayerView playerView = (PrireRoPlayerView) rootView;

      // The root is passed twice, so getRoot() and playerView return the same PrireRoPlayerView.
      return new ViewPictureInPictureBinding(playerView, buttonClosePlayer, buttonMinimizePlayer, buttonMutePlayer, fullscreenTopControls, playerView);
    }
    // Example: if button_mute_player is missing, the first two lookups succeed and id is
    // R.id.button_mute_player when the break fires. getResourceName then turns it into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
