/*
 * Wraps the block_feed_comment_elevated layout, whose root is a MaterialCardView with no named
 * children, so the holder carries only that root. Both inflate overloads go through bind, which
 * rejects a null view and casts the root.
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

public final class BlockFeedCommentElevatedBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  private BlockFeedCommentElevatedBinding(@NonNull MaterialCardView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static BlockFeedCommentElevatedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlockFeedCommentElevatedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the inflater from attaching, so the view returned here is the card
    // itself.
    View root = inflater.inflate(R.layout.block_feed_comment_elevated, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlockFeedCommentElevatedBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // With no child IDs to resolve, the cast is the only check, and it throws ClassCastException
    // if the root is not a MaterialCardView.
    return new BlockFeedCommentElevatedBinding((MaterialCardView) rootView);
  }
}
