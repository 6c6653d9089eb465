/*
 * Gives typed access to the views of the fragment_feed_camera layout: nine views and one nested
 * binding for an included countdown layout, all under a RelativeLayout root. Callers either use
 * one of the inflate overloads to build the layout, or hand an already inflated root to bind. Both
 * paths end in bind, which looks up each view by id and builds an instance only when every lookup
 * succeeds. The constructor is private and called only from bind, so every field of a built
 * instance refers to a non-null view found under the root.
 */
package com.prirero.android.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prirero.android.R;

public final class FragmentFeedCameraBinding implements ViewBinding {
  /**
   * Exposed only through getRoot. bind casts whatever root it receives to RelativeLayout, so a
   * root of another type fails there with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnAcceptPreview;

  @NonNull
  public final ImageView btnCapture;

  @NonNull
  public final ImageView btnRejectPreview;

  @NonNull
  public final ImageView btnSwitchCameras;

  @NonNull
  public final FrameLayout cameraPreviewFrame;

  @NonNull
  public final SurfaceView cameraView;

  @NonNull
  public final ImageView imagePreview;

  /**
   * Holds a binding for the included layout, not the raw view. bind finds the view with id
   * llRecordingCountdown and wraps it with RecordingCountdownBinding.bind.
   */
  @NonNull
  public final RecordingCountdownBinding llRecordingCountdown;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvCaptureLabel;

  /**
   * Private, so instances come only from bind after all ten lookups have returned non-null. It
   * only stores the references.
   */
  private FragmentFeedCameraBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView btnAcceptPreview, @NonNull ImageView btnCapture,
      @NonNull ImageView btnRejectPreview, @NonNull ImageView btnSwitchCameras,
      @NonNull FrameLayout cameraPreviewFrame, @NonNull SurfaceView cameraView,
      @NonNull ImageView imagePreview, @NonNull RecordingCountdownBinding llRecordingCountdown,
      @NonNull ProgressBar progressBar, @NonNull TextView tvCaptureLabel) {
    this.rootView = rootView;
    this.btnAcceptPreview = btnAcceptPreview;
    this.btnCapture = btnCapture;
    this.btnRejectPreview = btnRejectPreview;
    this.btnSwitchCameras = btnSwitchCameras;
    this.cameraPreviewFrame = cameraPreviewFrame;
    this.cameraView = cameraView;
    this.imagePreview = imagePreview;
    this.llRecordingCountdown = llRecordingCountdown;
    this.progressBar = progressBar;
    this.tvCaptureLabel = tvCaptureLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeedCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and is not
    // attached anywhere. The caller must add getRoot() to a view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFeedCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root.
    // Attaching is always deferred here and done explicitly below.
    View root = inflater.inflate(R.layout.fragment_feed_camera, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly. When it is false, the root stays detached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeedCameraBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is reassigned before each lookup, so when a lookup returns null and breaks out of the
    // block, id names exactly that view. Views are checked in a fixed order and the first missing
    // one stops the search: if both cameraView and progressBar are absent, only cameraView is
    // reported.
    missingId: {
      id = R.id.btnAcceptPreview;
      ImageView btnAcceptPreview = rootView.findViewById(id);
      if (btnAcceptPreview == null) {
        break missingId;
      }

      id = R.id.btnCapture;
      ImageView btnCapture = rootView.findViewById(id);
      if (btnCapture == null) {
        break missingId;
      }

      id = R.id.btnRejectPreview;
      ImageView btnRejectPreview = rootView.findViewById(id);
      if (btnRejectPreview == null) {
        break missingId;
      }

      id = R.id.btnSwitchCameras;
      ImageView btnSwitchCameras = rootView.findViewById(id);
      if (btnSwitchCameras == null) {
        break missingId;
      }

      id = R.id.cameraPreviewFrame;
      FrameLayout cameraPreviewFrame = rootView.findViewById(id);
      if (cameraPreviewFrame == null) {
        break missingId;
      }

      id = R.id.cameraView;
      SurfaceView cameraView = rootView.findViewById(id);
      if (cameraView == null) {
        break missingId;
      }

      id = R.id.imagePreview;
      ImageView imagePreview = rootView.findViewById(id);
      if (imagePreview == null) {
        break missingId;
      }

      id = R.id.llRecordingCountdown;
      View llRecordingCountdown = rootView.findViewById(id);
      if (llRecordingCountdown == null) {
        break missingId;
      }
      // The wrap comes after the null check, so RecordingCountdownBinding.bind never receives
      // null.
      RecordingCountdownBinding binding_llRecordingCountdown = RecordingCountdownBinding.bind(llRecordingCountdown);

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvCaptureLabel;
      TextView tvCaptureLabel = rootView.findViewById(id);
      if (tvCaptureLabel == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded. The cast assumes the layout's root element is
      // a RelativeLayout.
      return new FragmentFeedCameraBinding((RelativeLayout) rootView, btnAcceptPreview, btnCapture,
          btnRejectPreview, btnSwitchCameras, cameraPreviewFrame, cameraView, imagePreview,
          binding_llRecordingCountdown, progressBar, tvCaptureLabel);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full
    // package:type/entry name, so the message names the missing view, for example one ending in
    // id/btnCapture if that lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
