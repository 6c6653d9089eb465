/*
 * Gives typed access to the views of the main_dual_panes layout. inflate builds the tree from that
 * layout and passes the root to bind, which resolves fifteen views: fourteen children by id and
 * the root itself as syncContainer. Lookups run in a fixed order, and the first absent view ends
 * binding with an exception naming its id. Otherwise the private constructor stores every
 * reference in a final field. The root must be a FrameLayout.
 */
package com.prirero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.prirero.android.R;
import com.prirero.android.ui.layouts.MultiplePanelsLayout;
import com.prirero.android.ui.layouts.SecondSlidingPane;

public final class MainDualPanesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Bound through the action_bar_height id to a FrameLayout, so this field holds a view, not a
   * measured height.
   */
  @NonNull
  public final FrameLayout actionBarHeight;

  @NonNull
  public final FrameLayout bgSecondFrameToolbar;

  @NonNull
  public final FrameLayout flBottomNavigation;

  @NonNull
  public final RelativeLayout frame2;

  @NonNull
  public final FrameLayout fullscreenContainer;

  @NonNull
  public final FrameLayout homeContainer;

  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final Toolbar mainToolbar;

  @NonNull
  public final RelativeLayout navContainer;

  @NonNull
  public final FrameLayout navContainer2;

  /**
   * secondFrameBorder and toolbarBackground are typed as plain View, so callers get only View
   * methods on them unless they cast.
   */
  @NonNull
  public final View secondFrameBorder;

  @NonNull
  public final MultiplePanelsLayout slidingPaneLayout;

  @NonNull
  public final SecondSlidingPane slidingPaneNavs;

  /**
   * Holds the root view itself, not a child; bind assigns it from rootView, so it equals
   * getRoot().
   */
  @NonNull
  public final FrameLayout syncContainer;

  @NonNull
  public final View toolbarBackground;

  private MainDualPanesBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout actionBarHeight, @NonNull FrameLayout bgSecondFrameToolbar,
      @NonNull FrameLayout flBottomNavigation, @NonNull RelativeLayout frame2,
      @NonNull FrameLayout fullscreenContainer, @NonNull FrameLayout homeContainer,
      @NonNull RelativeLayout mainLayout, @NonNull Toolbar mainToolbar,
      @NonNull RelativeLayout navContainer, @NonNull FrameLayout navContainer2,
      @NonNull View secondFrameBorder, @NonNull MultiplePanelsLayout slidingPaneLayout,
      @NonNull SecondSlidingPane slidingPaneNavs, @NonNull FrameLayout syncContainer,
      @NonNull View toolbarBackground) {
    this.rootView = rootView;
    this.actionBarHeight = actionBarHeight;
    this.bgSecondFrameToolbar = bgSecondFrameToolbar;
    this.flBottomNavigation = flBottomNavigation;
    this.frame2 = frame2;
    this.fullscreenContainer = fullscreenContainer;
    this.homeContainer = homeContainer;
    this.mainLayout = mainLayout;
    this.mainToolbar = mainToolbar;
    this.navContainer = navContainer;
    this.navContainer2 = navContainer2;
    this.secondFrameBorder = secondFrameBorder;
    this.slidingPaneLayout = slidingPaneLayout;
    this.slidingPaneNavs = slidingPaneNavs;
    this.syncContainer = syncContainer;
    this.toolbarBackground = toolbarBackground;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainDualPanesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainDualPanesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is the layout root that bind casts;
    // attaching is manual below and needs a non-null parent.
    View root = inflater.inflate(R.layout.main_dual_panes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainDualPanesBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so the code after the block sees the id that failed;
    // checks follow field order, so the first absent view in that order is the one reported.
    missingId: {
      id = R.id.action_bar_height;
      FrameLayout actionBarHeight = rootView.findViewById(id);
      if (actionBarHeight == null) {
        break missingId;
      }

      id = R.id.bg_second_frame_toolbar;
      FrameLayout bgSecondFrameToolbar = rootView.findViewById(id);
      if (bgSecondFrameToolbar == null) {
        break missingId;
      }

      id = R.id.flBottomNavigation;
      FrameLayout flBottomNavigation = rootView.findViewById(id);
      if (flBottomNavigation == null) {
        break missingId;
      }

      id = R.id.frame2;
      RelativeLayout frame2 = rootView.findViewById(id);
      if (frame2 == null) {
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
      RelativeLayout mainLayout = rootView.findViewById(id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.main_toolbar;
      Toolbar mainToolbar = rootView.findViewById(id);
      if (mainToolbar == null) {
        break missingId;
      }

      id = R.id.nav_container;
      RelativeLayout navContainer = rootView.findViewById(id);
      if (navContainer == null) {
        break missingId;
      }

      id = R.id.nav_container2;
      FrameLayout navContainer2 = rootView.findViewById(id);
      if (navContainer2 == null) {
        break missingId;
      }

      id = R.id.second_frame_border;
      View secondFrameBorder = rootView.findViewById(id);
      if (secondFrameBorder == null) {
        break missingId;
      }

      id = R.id.sliding_pane_layout;
      // findViewById is generic, so its result is cast to the declared layout type here; a view
      // with this id but of another class would throw ClassCastException.
      MultiplePanelsLayout slidingPaneLayout = rootView.findViewById(id);
      if (slidingPaneLayout == null) {
        break missingId;
      }

      id = R.id.sliding_pane_navs;
      SecondSlidingPane slidingPaneNavs = rootView.findViewById(id);
      if (slidingPaneNavs == null) {
        break missingId;
      }

      // Taken from the root, not looked up, and id is left untouched; this cast throws
      // ClassCastException for a non-FrameLayout root before toolbar_background is even checked.
      FrameLayout syncContainer = (FrameLayout) rootView;

      id = R.id.toolbar_background;
      View toolbarBackground = rootView.findViewById(id);
      if (toolbarBackground == null) {
        break missingId;
      }

      return new MainDualPanesBinding((FrameLayout) rootView, actionBarHeight, bgSecondFrameToolbar,
          flBottomNavigation, frame2, fullscreenContainer, homeContainer, mainLayout, mainToolbar,
          navContainer, navContainer2, secondFrameBorder, slidingPaneLayout, slidingPaneNavs,
          syncContainer, toolbarBackground);
    }
    // Reached only through a break; the package:type/name form makes the message name the layout
    // id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
