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
 * The type Activity prirero twopanes binding.
 *
 */
public final class ActivityPrireroTwopanesBinding implements ViewBinding {
  /**
   * This is the same object as activityContainer; both come from the one root in bind.
   */
  @NonNull
  private final DiagnosticListenerLayout rootView;

  @NonNull
  public final DiagnosticListenerLayout activityContainer;

  @NonNull
  public final CoordinatorLayout inAppNotificationCoordinatorLayout;

  @NonNull
  public final View statusBarBackground;

  private ActivityPrireroTwopanesBinding(@NonNull DiagnosticListenerLayout rootView,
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
   * Inflate activity prirero twopanes binding.
   *
   * @param inflater the inflater
   * @return the activity prirero twopanes binding
   */
  @NonNull
  public static ActivityPrireroTwopanesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  /**
   * Inflate activity prirero twopanes binding.
   *
   * @param inflater the inflater
   * @param parent the parent
   * @param attachToParent the attach to parent
   * @return the activity prirero twopanes binding
   */
  @NonNull
  public static ActivityPrireroTwopanesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps root as the new view rather than the parent; the parent still
    // shapes its layout params.
    View root = inflater.inflate(R.layout.activity_prirero_twopanes, parent, false);
    // attachToParent true requires a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind activity prirero twopanes binding.
   *
   * @param rootView the root view
   * @return the activity prirero twopanes binding
   */
  @NonNull
  public static ActivityPrireroTwopanesBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      // The cast runs first, so a root of the wrong class throws ClassCastException before a
      // missing child is reported. It cannot be missing itself.
      DiagnosticListenerLayout activityContainer = (DiagnosticListenerLayout) rootView;

      id = R.id.inAppNotificationCoordinatorLayout;
      // Matches the root or any descendant. If the id repeats, the first match in traversal order
      // wins.
      CoordinatorLayout inAppNotificationCoordinatorLayout = rootView.findViewById(id);
      if (inAppNotificationCoordinatorLayout == null) {
        break missingId;
      }

      id = R.id.status_bar_background;
      // Any View subclass with this id passes, since no narrower type is asked for.
      View statusBarBackground = rootView.findViewById(id);
      if (statusBarBackground == null) {
        break missingId;
      }

      return new ActivityPrireroTwopanesBinding((DiagnosticListenerLayout) rootView, activityContainer,
          inAppNotificationCoordinatorLayout, statusBarBackground);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
