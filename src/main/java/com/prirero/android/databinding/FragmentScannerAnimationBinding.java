/*
 * Binds the fragment_scanner_animation layout, whose only bound view is its FrameLayout root. bind
 * performs no ID lookups, so it cannot fail with a missing-ID error, and cameraSurfaceFrame and
 * getRoot() return the same object.
 */
package com.prirero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prirero.android.R;

public final class FragmentScannerAnimationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout cameraSurfaceFrame;

  private FragmentScannerAnimationBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout cameraSurfaceFrame) {
    this.rootView = rootView;
    this.cameraSurfaceFrame = cameraSurfaceFrame;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScannerAnimationBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root without container layout parameters and unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScannerAnimationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so the returned view is the layout root itself.
    View root = inflater.inflate(R.layout.fragment_scanner_animation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScannerAnimationBinding bind(@NonNull View rootView) {
    // This explicit check stands in for the missing-ID error, since bind does no lookup that would
    // otherwise fail.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The frame is the root cast to FrameLayout; a root of any other type throws
    // ClassCastException.
    FrameLayout cameraSurfaceFrame = (FrameLayout) rootView;

    // Passes the same FrameLayout as both the root and the frame.
    return new FragmentScannerAnimationBinding((FrameLayout) rootView, cameraSurfaceFrame);
  }
}
