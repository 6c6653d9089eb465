package com.prirero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prirero.android.R;

/**
 * The type Block banner binding.
 *
 */
public final class BlockBannerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * No children are looked up, so any contents under the root are accepted.
   */
  private BlockBannerBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate block banner binding.
   *
   * @param inflater the inflater
   * @return the block banner binding
   */
  @NonNull
  public static BlockBannerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  /**
   * Inflate block banner binding.
   *
   * @param inflater the inflater
   * @param parent the parent
   * @param attachToParent the attach to parent
   * @return the block banner binding
   */
  @NonNull
  public static BlockBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the new view, not the parent, because attaching is done separately
    // below.
    View root = inflater.inflate(R.layout.block_banner, parent, false);
    // A null parent here makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind block banner binding.
   *
   * @param rootView the root view
   * @return the block banner binding
   */
  @NonNull
  public static BlockBannerBinding bind(@NonNull View rootView) {
    // The annotation does not stop a null at runtime, so it is rejected explicitly.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of another class throws ClassCastException.
    return new BlockBannerBinding((RelativeLayout) rootView);
  }
}
