/*
 * Binds the block_card_elevated layout, which has the same three typed references as the plain
 * card: the MaterialCardView root, a LinearLayout and an ImageView. Callers can inflate the layout
 * through either inflate overload, which both hand the new tree to bind, or they can call bind
 * directly on an existing view. The bind method searches the root's subtree for each child ID in a
 * fixed order and stops at the first one that is absent.
 */
package com.prirero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.prirero.android.R;

public final class BlockCardElevatedBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final LinearLayout blockCardLayout;

  @NonNull
  public final ImageView cardBlockPlaceholder;

  /**
   * This field refers to the root card itself, not to a child, so it always equals getRoot().
   */
  @NonNull
  public final MaterialCardView rootCardView;

  private BlockCardElevatedBinding(@NonNull MaterialCardView rootView,
      @NonNull LinearLayout blockCardLayout, @NonNull ImageView cardBlockPlaceholder,
      @NonNull MaterialCardView rootCardView) {
    this.rootView = rootView;
    this.blockCardLayout = blockCardLayout;
    this.cardBlockPlaceholder = cardBlockPlaceholder;
    this.rootCardView = rootCardView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static BlockCardElevatedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlockCardElevatedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.block_card_elevated, parent, false);
    // A true flag with a null parent throws NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlockCardElevatedBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      id = R.id.blockCardLayout;
      LinearLayout blockCardLayout = rootView.findViewById(id);
      if (blockCardLayout == null) {
        break missingId;
      }

      // This lookup runs only after blockCardLayout was found.
      id = R.id.cardBlockPlaceholder;
      ImageView cardBlockPlaceholder = rootView.findViewById(id);
      if (cardBlockPlaceholder == null) {
        break missingId;
      }

      MaterialCardView rootCardView = (MaterialCardView) rootView;

      return new BlockCardElevatedBinding((MaterialCardView) rootView, blockCardLayout,
          cardBlockPlaceholder, rootCardView);
    }
    // For example, if the layout is found but the placeholder is not, id is
    // R.id.cardBlockPlaceholder. The message then names that entry in the package:id/entry form
    // returned by getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
