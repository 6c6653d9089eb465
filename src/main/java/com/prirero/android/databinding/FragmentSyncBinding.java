/*
 * Binds the fragment_sync layout, giving typed access to a MaterialProgressBarDeterminate, a
 * loading LinearLayout, a ProgressBar, a loading TextView, a FullScreenSplashImage and a sponsors
 * ImageView. inflate creates the view tree from the layout resource, and bind checks six ids in a
 * fixed order, building the binding only when all are found. The first id that is absent ends the
 * search and is named in a NullPointerException.
 */
package com.prirero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prirero.android.R;
import com.prirero.android.ui.views.FullScreenSplashImage;
import com.prirero.android.ui.views.MaterialProgressBarDeterminate;

public final class FragmentSyncBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed with the app's own MaterialProgressBarDeterminate class, so the view behind
   * activation_horizontal_progress must be that class or a subclass for bind to succeed.
   */
  @NonNull
  public final MaterialProgressBarDeterminate activationHorizontalProgress;

  @NonNull
  public final LinearLayout loadingView;

  @NonNull
  public final ProgressBar progressLoading;

  @NonNull
  public final FullScreenSplashImage splash;

  @NonNull
  public final ImageView sponsors;

  @NonNull
  public final TextView textLoading;

  /**
   * Private: instances come only from bind, after every argument has been checked for null.
   */
  private FragmentSyncBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialProgressBarDeterminate activationHorizontalProgress,
      @NonNull LinearLayout loadingView, @NonNull ProgressBar progressLoading,
      @NonNull FullScreenSplashImage splash, @NonNull ImageView sponsors,
      @NonNull TextView textLoading) {
    this.rootView = rootView;
    this.activationHorizontalProgress = activationHorizontalProgress;
    this.loadingView = loadingView;
    this.progressLoading = progressLoading;
    this.splash = splash;
    this.sponsors = sponsors;
    this.textLoading = textLoading;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSyncBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSyncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached even when a parent is given. The parent only supplies
    // layout parameters, and attachment happens separately, so the returned root is always the
    // layout's own root view.
    View root = inflater.inflate(R.layout.fragment_sync, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSyncBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Six checks give six possible break points; a layout lacking both splash and sponsors reports
    // splash, the earlier one.
    missingId: {
      id = R.id.activation_horizontal_progress;
      MaterialProgressBarDeterminate activationHorizontalProgress = rootView.findViewById(id);
      if (activationHorizontalProgress == null) {
        break missingId;
      }

      id = R.id.loading_view;
      LinearLayout loadingView = rootView.findViewById(id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.progress_loading;
      ProgressBar progressLoading = rootView.findViewById(id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.splash;
      FullScreenSplashImage splash = rootView.findViewById(id);
      if (splash == null) {
        break missingId;
      }

      id = R.id.sponsors;
      ImageView sponsors = rootView.findViewById(id);
      if (sponsors == null) {
        break missingId;
      }

      id = R.id.text_loading;
      TextView textLoading = rootView.findViewById(id);
      if (textLoading == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null; the root must be a RelativeLayout or the
      // cast throws ClassCastException.
      return new FragmentSyncBinding((RelativeLayout) rootView, activationHorizontalProgress,
          loadingView, progressLoading, splash, sponsors, textLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
