package com.prirero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.prirero.android.R;

/**
 * The type Block attachment elevated binding.
 *
 */
public final class BlockAttachmentElevatedBinding implements ViewBinding {
  /**
   * Only the root is held, so the card's contents are never checked.
   */
  @NonNull
  private final MaterialCardView rootView;

  private BlockAttachmentElevatedBinding(@NonNull MaterialCardView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Inflate block attachment elevated binding.
   *
   * @param inflater the inflater
   * @return the block attachment elevated binding
   */
  @NonNull
  public static BlockAttachmentElevatedBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflater drops the root's layout_ attributes.
    return inflate(inflater, null, false);
  }

  /**
   * Inflate block attachment elevated binding.
   *
   * @param inflater the inflater
   * @param parent the parent
   * @param attachToParent the attach to parent
   * @return the block attachment elevated binding
   */
  @NonNull
  public static BlockAttachmentElevatedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params, so the inflater returns the card itself, which
    // bind casts.
    View root = inflater.inflate(R.layout.block_attachment_elevated, parent, false);
    // Precondition: a non-null parent when attachToParent is true, else NullPointerException at
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind block attachment elevated binding.
   *
   * @param rootView the root view
   * @return the block attachment elevated binding
   */
  @NonNull
  public static BlockAttachmentElevatedBinding bind(@NonNull View rootView) {
    // @NonNull is only an annotation, so this check turns a null root into a named exception.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a MaterialCardView throws ClassCastException.
    return new BlockAttachmentElevatedBinding((MaterialCardView) rootView);
  }
}
