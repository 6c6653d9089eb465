/*
 * Binds the fragment_scanner_camera layout: a FrameLayout root, exposed both through getRoot() and
 * as cameraSurfaceFrame, and a SurfaceView child found by ID. inflate builds the tree and calls
 * bind. bind casts the root and looks up the child, throwing a NullPointerException with the
 * resource name if the SurfaceView is absent.
 */
package com.prirero.android.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prirero.android.R;

public final class FragmentScannerCameraBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout cameraSurfaceFrame;

  @NonNull
  public final SurfaceView cameraSurfaceView;

  private FragmentScannerCameraBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout cameraSurfaceFrame, @NonNull SurfaceView cameraSurfaceView) {
    this.rootView = rootView;
    this.cameraSurfaceFrame = cameraSurfaceFrame;
    this.cameraSurfaceView = cameraSurfaceView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScannerCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root has no container layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScannerCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout root, which bind then casts.
    View root = inflater.inflate(R.layout.fragment_scanner_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScannerCameraBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The frame is the root itself and needs no lookup; a root that is not a FrameLayout throws
      // ClassCastException before the SurfaceView is searched for.
      FrameLayout cameraSurfaceFrame = (FrameLayout) rootView;

      // id is set before the search so the break below can report it by name.
      id = R.id.cameraSurfaceView;
      SurfaceView cameraSurfaceView = rootView.findViewById(id);
      if (cameraSurfaceView == null) {
        break missingId;
      }

      // The same FrameLayout is passed as both rootView and cameraSurfaceFrame.
      return new FragmentScannerCameraBinding((FrameLayout) rootView, cameraSurfaceFrame,
          cameraSurfaceView);
    }
    // Only reached when the SurfaceView lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
