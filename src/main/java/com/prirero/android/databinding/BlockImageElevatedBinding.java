/*
 * Wraps the block_image_elevated layout, whose root is a MaterialCardView, exposing only that root
 * through getRoot. Both inflate overloads end in bind, which checks the view and casts it; no
 * children are looked up.
 */
package com.prirero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.prirero.android.R;

public final class BlockImageElevatedBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  private BlockImageElevatedBinding(@NonNull MaterialCardView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static BlockImageElevatedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlockImageElevatedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.block_image_elevated, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A null root fails with NullPointerException carrying "rootView". A root that is not a
   * MaterialCardView fails the cast with ClassCastException before any binding exists.
   */
  @NonNull
  public static BlockImageElevatedBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new BlockImageElevatedBinding((MaterialCardView) rootView);
  }
}
