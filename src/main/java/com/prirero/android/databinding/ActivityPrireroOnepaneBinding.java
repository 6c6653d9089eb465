package com.prirero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.prirero.android.R;
import com.prirero.android.ui.elements.DiagnosticListenerLayout;

/**
 * The type Activity prirero onepane binding.
 *
 */
public final class ActivityPrireroOnepaneBinding implements ViewBinding {
  /**
   * This is the same object as activityContainer, because bind passes the root for both.
   */
  @NonNull
  private final DiagnosticListenerLayout rootView;

  @NonNull
  public final DiagnosticListenerLayout activityContainer;

  @NonNull
  public final CoordinatorLayout inAppNotificationCoordinatorLayout;

  @NonNull
  public final View statusBarBackground;

  private ActivityPrireroOnepaneBinding(@NonNull DiagnosticListenerLayout rootView,
      @NonNull DiagnosticListenerLayout activityContainer,
      @NonNull CoordinatorLayout inAppNotificationCoordinatorLayout,
      @NonNull View statusBarBackground) {
    this.rootView = rootView;
    this.activityContainer = activityContainer;
    this.inAppNotificationCoordinatorLayout = inAppNotificationCoordinatorLayout;
    this.statusBarBackground = statusBarBackground;
  }

  @Override
  @NonNull
  public DiagnosticListenerLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate activity prirero onepane binding.
   *
   * @param inflater the inflater
   * @return the activity prirero onepane binding
   */
  @NonNull
  public static ActivityPrireroOnepaneBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes get no layout params to apply to.
    return inflate(inflater, null, false);
  }

  /**
   * Inflate activity prirero onepane binding.
   *
   * @param inflater the inflater
   * @param parent the parent
   * @param attachToParent the attach to parent
   * @return the activity prirero onepane binding
   */
  @NonNull
  public static ActivityPrireroOnepaneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params, so the returned root is the inflated view and
    // bind casts that view.
    View root = inflater.inflate(R.layout.activity_prirero_onepane, parent, false);
    // Precondition: parent is non-null whenever attachToParent is true; otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind activity prirero onepane binding.
   *
   * @param rootView the root view
   * @return the activity prirero onepane binding
   */
  @NonNull
  public static ActivityPrireroOnepaneBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      // The container is the root itself, so it can never be missing. A root of another class
      // throws ClassCastException here, before any id is checked.
      DiagnosticListenerLayout activityContainer = (DiagnosticListenerLayout) rootView;

      id = R.id.inAppNotificationCoordinatorLayout;
      // The search covers the root and its descendants. With duplicate ids, the first view met in
      // traversal order is taken.
      CoordinatorLayout inAppNotificationCoordinatorLayout = rootView.findViewById(id);
      if (inAppNotificationCoordinatorLayout == null) {
        break missingId;
      }

      id = R.id.status_bar_background;
      // Typed as plain View, so a view of any class with this id is accepted.
      View statusBarBackground = rootView.findViewById(id);
      if (statusBarBackground == null) {
        break missingId;
      }

      return new ActivityPrireroOnepaneBinding((DiagnosticListenerLayout) rootView,
          activityContainer, inAppNotificationCoordinatorLayout, statusBarBackground);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
