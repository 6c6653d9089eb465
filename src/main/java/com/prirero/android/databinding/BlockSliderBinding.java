/*
 * Wraps the block_slider layout by its RelativeLayout root only. No child views are bound, so
 * callers reach any children through getRoot().
 */
package com.prirero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prirero.android.R;

public final class BlockSliderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private BlockSliderBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BlockSliderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlockSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A detached inflate keeps the returned view as the slider root, which bind then casts.
    // Attaching is done separately and needs a non-null parent.
    View root = inflater.inflate(R.layout.block_slider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlockSliderBinding bind(@NonNull View rootView) {
    // An explicit check is needed because @NonNull is only an annotation. Without it, a null root
    // would pass the cast silently and produce a binding with a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new BlockSliderBinding((RelativeLayout) rootView);
  }
}
