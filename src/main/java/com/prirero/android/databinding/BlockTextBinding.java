/*
 * Binds the block_text layout, rooted at a RelativeLayout, to typed fields for its nine required
 * children. inflate creates the tree, optionally attaches it, and then calls bind. bind resolves
 * each child by an underscored ID such as R.id.block_left_image_container and stores it under the
 * camel-case field, here blockLeftImageContainer. A single missing child aborts the whole bind
 * with an exception naming that ID.
 */
package com.prirero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.makeramen.roundedimageview.RoundedImageView;
import com.prirero.android.R;

public final class BlockTextBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView blockBody;

  @NonNull
  public final RoundedImageView blockLeftImage;

  /**
   * bind finds this container independently of blockLeftImage and does not check that one contains
   * the other.
   */
  @NonNull
  public final RelativeLayout blockLeftImageContainer;

  @NonNull
  public final RoundedImageView blockRightImage;

  @NonNull
  public final TextView blockSubtitle;

  @NonNull
  public final TextView blockTitle;

  @NonNull
  public final ImageView blockTitleImage;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View colouredSideTag;

  @NonNull
  public final LinearLayout llTexts;

  private BlockTextBinding(@NonNull RelativeLayout rootView, @NonNull TextView blockBody,
      @NonNull RoundedImageView blockLeftImage, @NonNull RelativeLayout blockLeftImageContainer,
      @NonNull RoundedImageView blockRightImage, @NonNull TextView blockSubtitle,
      @NonNull TextView blockTitle, @NonNull ImageView blockTitleImage,
      @NonNull View colouredSideTag, @NonNull LinearLayout llTexts) {
    this.rootView = rootView;
    this.blockBody = blockBody;
    this.blockLeftImage = blockLeftImage;
    this.blockLeftImageContainer = blockLeftImageContainer;
    this.blockRightImage = blockRightImage;
    this.blockSubtitle = blockSubtitle;
    this.blockTitle = blockTitle;
    this.blockTitleImage = blockTitleImage;
    this.colouredSideTag = colouredSideTag;
    this.llTexts = llTexts;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BlockTextBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is returned detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlockTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Forcing attachToRoot to false makes inflate return the RelativeLayout root, which bind
    // needs, instead of the parent.
    View root = inflater.inflate(R.layout.block_text, parent, false);
    // Requires a non-null parent whenever attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlockTextBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    // Checks run from block_body to llTexts. The first null result breaks out, so later IDs are
    // never looked up once one is missing.
    missingId: {
      id = R.id.block_body;
      TextView blockBody = rootView.findViewById(id);
      if (blockBody == null) {
        break missingId;
      }

      id = R.id.block_left_image;
      RoundedImageView blockLeftImage = rootView.findViewById(id);
      if (blockLeftImage == null) {
        break missingId;
      }

      id = R.id.block_left_image_container;
      RelativeLayout blockLeftImageContainer = rootView.findViewById(id);
      if (blockLeftImageContainer == null) {
        break missingId;
      }

      id = R.id.block_right_image;
      RoundedImageView blockRightImage = rootView.findViewById(id);
      if (blockRightImage == null) {
        break missingId;
      }

      id = R.id.block_subtitle;
      TextView blockSubtitle = rootView.findViewById(id);
      if (blockSubtitle == null) {
        break missingId;
      }

      id = R.id.block_title;
      TextView blockTitle = rootView.findViewById(id);
      if (blockTitle == null) {
        break missingId;
      }

      id = R.id.block_title_image;
      ImageView blockTitleImage = rootView.findViewById(id);
      if (blockTitleImage == null) {
        break missingId;
      }

      id = R.id.coloured_side_tag;
      // Any view type satisfies this lookup, because the variable is declared as View.
      View colouredSideTag = rootView.findViewById(id);
      if (colouredSideTag == null) {
        break missingId;
      }

      id = R.id.llTexts;
      LinearLayout llTexts = rootView.findViewById(id);
      if (llTexts == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a RelativeLayout, even when all nine children
      // were found.
      return new BlockTextBinding((RelativeLayout) rootView, blockBody, blockLeftImage,
          blockLeftImageContainer, blockRightImage, blockSubtitle, blockTitle, blockTitleImage,
          colouredSideTag, llTexts);
    }
    // Turns the leftover id into its resource name, for example one ending in :id/block_subtitle,
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
