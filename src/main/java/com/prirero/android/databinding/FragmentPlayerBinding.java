/*
 * Builds a binding for the player screen. inflate creates R.layout.fragment_player and passes the
 * root to bind, which finds the four children in the order clapping_view, player_view, toolbar,
 * who_is_watching_tv. The first absent one ends the search with a NullPointerException that names
 * it; otherwise the views go to the private constructor and stay in final fields.
 */
package com.prirero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.prirero.android.R;
import com.prirero.android.ui.layouts.ClappingView;
import com.prirero.player.view.PrireRoPlayerView;

/**
 * Binds R.layout.fragment_player. Its four views, including the custom ClappingView and
 * PrireRoPlayerView, must sit under a ConstraintLayout root.
 */
public final class FragmentPlayerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ClappingView clappingView;

  @NonNull
  public final PrireRoPlayerView playerView;

  /**
   * This is the androidx Toolbar, so the view under R.id.toolbar must be that class or a subclass;
   * an android.widget.Toolbar would fail the cast in bind.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView whoIsWatchingTv;

  private FragmentPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ClappingView clappingView, @NonNull PrireRoPlayerView playerView,
      @NonNull Toolbar toolbar, @NonNull TextView whoIsWatchingTv) {
    this.rootView = rootView;
    this.clappingView = clappingView;
    this.playerView = playerView;
    this.toolbar = toolbar;
    this.whoIsWatchingTv = whoIsWatchingTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only shapes the root's layout params here; the flag below decides whether the root is
    // attached, and a true flag with a null parent throws on addView.
    View root = inflater.inflate(R.layout.fragment_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlayerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported by name.
    int id;
    // Lookups run in a fixed order, so when both player_view and toolbar are absent, the message
    // names player_view, the earlier one.
    missingId: {
      id = R.id.clapping_view;
      ClappingView clappingView = rootView.findViewById(id);
      if (clappingView == null) {
        break missingId;
      }

      id = R.id.player_view;
      PrireRoPlayerView playerView = rootView.findViewById(id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.who_is_watching_tv;
      TextView whoIsWatchingTv = rootView.findViewById(id);
      if (whoIsWatchingTv == null) {
        break missingId;
      }

      return new FragmentPlayerBinding((ConstraintLayout) rootView, clappingView, playerView,
          toolbar, whoIsWatchingTv);
    }
    // getResourceName yields the package:type/entry form of id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
