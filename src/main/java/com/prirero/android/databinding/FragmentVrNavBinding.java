/*
 * Binds the fragment_vr_nav layout, exposing its FrameLayout root with a RelativeLayout and a
 * FrameLayout child as typed fields. inflate builds the hierarchy and passes its root to bind.
 * bind either finds both children and returns the binding or throws with the first missing id.
 */
package com.prirero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prirero.android.R;

public final class FragmentVrNavBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout cameraContainer;

  @NonNull
  public final FrameLayout webviewContainer;

  private FragmentVrNavBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout cameraContainer, @NonNull FrameLayout webviewContainer) {
    this.rootView = rootView;
    this.cameraContainer = cameraContainer;
    this.webviewContainer = webviewContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVrNavBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVrNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always off during inflation and done afterwards by hand, so a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_vr_nav, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVrNavBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view.
    int id;
    // camera_container is checked before webview_container, so if both are absent the exception
    // names camera_container.
    missingId: {
      id = R.id.camera_container;
      RelativeLayout cameraContainer = rootView.findViewById(id);
      if (cameraContainer == null) {
        break missingId;
      }

      id = R.id.webview_container;
      FrameLayout webviewContainer = rootView.findViewById(id);
      if (webviewContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout.
      return new FragmentVrNavBinding((FrameLayout) rootView, cameraContainer, webviewContainer);
    }
    // Converts the failing id to its package:type/entry name so the exception says which view is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
