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
 * The type Block attachment binding.
 *
 */
public final class BlockAttachmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * No child views are held, so the layout's contents are never checked.
   */
  private BlockAttachmentBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate block attachment binding.
   *
   * @param inflater the inflater
   * @return the block attachment binding
   */
  @NonNull
  public static BlockAttachmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes get no layout params.
    return inflate(inflater, null, false);
  }

  /**
   * Inflate block attachment binding.
   *
   * @param inflater the inflater
   * @param parent the parent
   * @param attachToParent the attach to parent
   * @return the block attachment binding
   */
  @NonNull
  public static BlockAttachmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, so root is the new view, never the parent.
    View root = inflater.inflate(R.layout.block_attachment, parent, false);
    // attachToParent true needs a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind block attachment binding.
   *
   * @param rootView the root view
   * @return the block attachment binding
   */
  @NonNull
  public static BlockAttachmentBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at runtime, so a null root is rejected here with a named exception.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of another class throws ClassCastException.
    return new BlockAttachmentBinding((RelativeLayout) rootView);
  }
}
