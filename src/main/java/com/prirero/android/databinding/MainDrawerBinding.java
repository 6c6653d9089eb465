/*
 * Gives typed access to the views of the main_drawer layout. Either inflate overload builds the
 * tree from that layout and passes its root to bind, and bind can also be called on a tree
 * inflated elsewhere. bind looks up each required child by id, stops at the first one that is
 * absent and throws, and otherwise hands every view to the private constructor. All fields are
 * final, so an instance fixes the views it was bound to.
 */
package com.prirero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.prirero.android.R;

public final class MainDrawerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flBottomNavigation;

  @NonNull
  public final FrameLayout flNavs;

  @NonNull
  public final FrameLayout fullscreenContainer;

  @NonNull
  public final FrameLayout homeContainer;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final Toolbar mainToolbar;

  @NonNull
  public final FrameLayout navContainer;

  @NonNull
  public final FrameLayout navContainer2;

  /**
   * Not a child lookup: bind stores the root itself here, so this field and getRoot() return the
   * same view.
   */
  @NonNull
  public final FrameLayout syncContainer;

  private MainDrawerBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flBottomNavigation,
      @NonNull FrameLayout flNavs, @NonNull FrameLayout fullscreenContainer,
      @NonNull FrameLayout homeContainer, @NonNull LinearLayout mainLayout,
      @NonNull Toolbar mainToolbar, @NonNull FrameLayout navContainer,
      @NonNull FrameLayout navContainer2, @NonNull FrameLayout syncContainer) {
    this.rootView = rootView;
    this.flBottomNavigation = flBottomNavigation;
    this.flNavs = flNavs;
    this.fullscreenContainer = fullscreenContainer;
    this.homeContainer = homeContainer;
    this.mainLayout = mainLayout;
    this.mainToolbar = mainToolbar;
    this.navContainer = navContainer;
    this.navContainer2 = navContainer2;
    this.syncContainer = syncContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so parent only supplies layout params and root stays the layout's own
    // root, which bind expects; attaching happens below. parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.main_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainDrawerBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so a break leaves it naming the first missing view; with
    // both flBottomNavigation and flNavs absent, only flBottomNavigation is reported.
    missingId: {
      id = R.id.flBottomNavigation;
      FrameLayout flBottomNavigation = rootView.findViewById(id);
      if (flBottomNavigation == null) {
        break missingId;
      }

      id = R.id.flNavs;
      FrameLayout flNavs = rootView.findViewById(id);
      if (flNavs == null) {
        break missingId;
      }

      id = R.id.fullscreen_container;
      FrameLayout fullscreenContainer = rootView.findViewById(id);
      if (fullscreenContainer == null) {
        break missingId;
      }

      id = R.id.home_container;
      FrameLayout homeContainer = rootView.findViewById(id);
      if (homeContainer == null) {
        break missingId;
      }

      id = R.id.main_layout;
      LinearLayout mainLayout = rootView.findViewById(id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.main_toolbar;
      Toolbar mainToolbar = rootView.findViewById(id);
      if (mainToolbar == null) {
        break missingId;
      }

      id = R.id.nav_container;
      FrameLayout navContainer = rootView.findViewById(id);
      if (navContainer == null) {
        break missingId;
      }

      id = R.id.nav_container2;
      FrameLayout navContainer2 = rootView.findViewById(id);
      if (navContainer2 == null) {
        break missingId;
      }

      // The root is reused instead of looked up; this cast and the one below throw
      // ClassCastException if the root is not a FrameLayout.
      FrameLayout syncContainer = (FrameLayout) rootView;

      return new MainDrawerBinding((FrameLayout) rootView, flBottomNavigation, flNavs,
          fullscreenContainer, homeContainer, mainLayout, mainToolbar, navContainer, navContainer2,
          syncContainer);
    }
    // Reached only through a break; getResourceName gives the id in its full package:type/name
    // form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
