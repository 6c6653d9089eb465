/*
 * Wraps fragment_camera_nav, exposing eleven views found by id plus the root ConstraintLayout,
 * which also serves as containerCameraNav. inflate builds the tree unattached and hands it to
 * bind. bind checks each id in a fixed order, stops at the first one absent and throws naming it,
 * and builds the instance only when all are present. The fields are public and final and set once
 * in the private constructor, so no instance returned by bind holds a null view.
 */
package com.prirero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.prirero.android.R;
import com.prirero.android.camera.ui.PaxCrosshairsView;

public final class FragmentCameraNavBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomBar;

  @NonNull
  public final FrameLayout cameraContainer;

  @NonNull
  public final PaxCrosshairsView cameraCrosshairs;

  @NonNull
  public final ConstraintLayout containerCameraNav;

  @NonNull
  public final Button doneButton;

  @NonNull
  public final Button libraryButton;

  @NonNull
  public final ProgressBar loadingProgressBar;

  @NonNull
  public final FrameLayout noCameraLayout;

  @NonNull
  public final Button retakeButton;

  @NonNull
  public final Button selectCameraButton;

  @NonNull
  public final Button shutterButton;

  @NonNull
  public final ImageView tmpPhoto;

  /**
   * Private, so instances come only from bind, which has already checked every argument. Callers
   * obtain a binding through bind or inflate.
   */
  private FragmentCameraNavBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomBar, @NonNull FrameLayout cameraContainer,
      @NonNull PaxCrosshairsView cameraCrosshairs,
      @NonNull ConstraintLayout containerCameraNav, @NonNull Button doneButton,
      @NonNull Button libraryButton, @NonNull ProgressBar loadingProgressBar,
      @NonNull FrameLayout noCameraLayout, @NonNull Button retakeButton,
      @NonNull Button selectCameraButton, @NonNull Button shutterButton,
      @NonNull ImageView tmpPhoto) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.cameraContainer = cameraContainer;
    this.cameraCrosshairs = cameraCrosshairs;
    this.containerCameraNav = containerCameraNav;
    this.doneButton = doneButton;
    this.libraryButton = libraryButton;
    this.loadingProgressBar = loadingProgressBar;
    this.noCameraLayout = noCameraLayout;
    this.retakeButton = retakeButton;
    this.selectCameraButton = selectCameraButton;
    this.shutterButton = shutterButton;
    this.tmpPhoto = tmpPhoto;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCameraNavBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCameraNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while never letting the inflater attach keeps the XML layout parameters.
    // Attaching happens by hand below, so attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_camera_nav, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCameraNavBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id before its lookup, so a break leaves id on the view that was missing.
    // findViewById searches the root and all its descendants.
    missingId: {
      id = R.id.bottom_bar;
      ConstraintLayout bottomBar = rootView.findViewById(id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.camera_container;
      FrameLayout cameraContainer = rootView.findViewById(id);
      if (cameraContainer == null) {
        break missingId;
      }

      id = R.id.camera_crosshairs;
      PaxCrosshairsView cameraCrosshairs = rootView.findViewById(id);
      if (cameraCrosshairs == null) {
        break missingId;
      }

      // The cast sits between lookups. A root that is not a ConstraintLayout throws
      // ClassCastException only once the first three children are found; if one of those is
      // missing, the missing-id NullPointerException comes first.
      ConstraintLayout containerCameraNav = (ConstraintLayout) rootView;

      id = R.id.done_button;
      Button doneButton = rootView.findViewById(id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.library_button;
      Button libraryButton = rootView.findViewById(id);
      if (libraryButton == null) {
        break missingId;
      }

      // The carousel binding uses this same R.id constant as well. The search stays within this
      // tree, so it finds only this layout's progress bar.
      id = R.id.loading_progressBar;
      ProgressBar loadingProgressBar = rootView.findViewById(id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = R.id.no_camera_layout;
      FrameLayout noCameraLayout = rootView.findViewById(id);
      if (noCameraLayout == null) {
        break missingId;
      }

      id = R.id.retake_button;
      Button retakeButton = rootView.findViewById(id);
      if (retakeButton == null) {
        break missingId;
      }

      id = R.id.select_camera_button;
      Button selectCameraButton = rootView.findViewById(id);
      if (selectCameraButton == null) {
        break missingId;
      }

      id = R.id.shutter_button;
      Button shutterButton = rootView.findViewById(id);
      if (shutterButton == null) {
        break missingId;
      }

      id = R.id.tmp_photo;
      ImageView tmpPhoto = rootView.findViewById(id);
      if (tmpPhoto == null) {
        break missingId;
      }

      return new FragmentCameraNavBinding((ConstraintLayout) rootView, bottomBar, cameraContainer,
          cameraCrosshairs, containerCameraNav, doneButton, libraryButton, loadingProgressBar,
          noCameraLayout, retakeButton, selectCameraButton, shutterButton, tmpPhoto);
    }
    // Only the first missing id is reported, so fixing it may expose the next missing one on the
    // following run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
