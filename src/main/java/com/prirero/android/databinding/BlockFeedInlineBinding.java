/*
 * Binds the block_feed_inline layout to ten typed child references under a ConstraintLayout root:
 * a progress bar, image views, two LinearLayout containers, a nested ConstraintLayout and three
 * text views. Callers either inflate the layout or pass an existing tree to bind. bind resolves
 * each ID in turn before it calls the private constructor, so a returned holder never has a null
 * field. A missing ID aborts the bind with a NullPointerException that names the first ID not
 * found.
 */
package com.prirero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.makeramen.roundedimageview.RoundedImageView;
import com.prirero.android.R;

public final class BlockFeedInlineBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar imageProgress;

  @NonNull
  public final ImageView ivCommentImage;

  @NonNull
  public final RoundedImageView ivProfile;

  @NonNull
  public final LinearLayout llActions;

  @NonNull
  public final LinearLayout llInnerBlocks;

  @NonNull
  public final ImageView playFullScreenVideo;

  /**
   * This is a nested ConstraintLayout distinct from the root, which getRoot returns.
   */
  @NonNull
  public final ConstraintLayout rlImage;

  @NonNull
  public final TextView tvComment;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTime;

  /**
   * Only bind calls this constructor, after every argument has passed its null check.
   */
  private BlockFeedInlineBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar imageProgress, @NonNull ImageView ivCommentImage,
      @NonNull RoundedImageView ivProfile, @NonNull LinearLayout llActions,
      @NonNull LinearLayout llInnerBlocks, @NonNull ImageView playFullScreenVideo,
      @NonNull ConstraintLayout rlImage, @NonNull TextView tvComment, @NonNull TextView tvName,
      @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.imageProgress = imageProgress;
    this.ivCommentImage = ivCommentImage;
    this.ivProfile = ivProfile;
    this.llActions = llActions;
    this.llInnerBlocks = llInnerBlocks;
    this.playFullScreenVideo = playFullScreenVideo;
    this.rlImage = rlImage;
    this.tvComment = tvComment;
    this.tvName = tvName;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BlockFeedInlineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlockFeedInlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root parent's layout params. The attach
    // step below then adds it only when the caller asks for that.
    View root = inflater.inflate(R.layout.block_feed_inline, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlockFeedInlineBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported below.
    int id;
    // Each failed lookup breaks out of this labeled block to the throw below, skipping the return.
    // The id variable is assigned before every lookup, so it always holds the ID that was just
    // tried.
    missingId: {
      id = R.id.imageProgress;
      // The lookups follow alphabetical order of ID name. If several are missing, the exception
      // reports the earliest one, so with both llActions and tvTime absent it names llActions.
      ProgressBar imageProgress = rootView.findViewById(id);
      if (imageProgress == null) {
        break missingId;
      }

      id = R.id.ivCommentImage;
      ImageView ivCommentImage = rootView.findViewById(id);
      if (ivCommentImage == null) {
        break missingId;
      }

      id = R.id.ivProfile;
      // A view under this ID of any class other than RoundedImageView makes this assignment throw
      // ClassCastException.
      RoundedImageView ivProfile = rootView.findViewById(id);
      if (ivProfile == null) {
        break missingId;
      }

      id = R.id.llActions;
      LinearLayout llActions = rootView.findViewById(id);
      if (llActions == null) {
        break missingId;
      }

      id = R.id.llInnerBlocks;
      LinearLayout llInnerBlocks = rootView.findViewById(id);
      if (llInnerBlocks == null) {
        break missingId;
      }

      // This is typed as an ImageView, so the lookup checks only that an ImageView exists under
      // this ID.
      id = R.id.playFullScreenVideo;
      ImageView playFullScreenVideo = rootView.findViewById(id);
      if (playFullScreenVideo == null) {
        break missingId;
      }

      id = R.id.rlImage;
      ConstraintLayout rlImage = rootView.findViewById(id);
      if (rlImage == null) {
        break missingId;
      }

      id = R.id.tvComment;
      TextView tvComment = rootView.findViewById(id);
      if (tvComment == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      // If the layout root is not a ConstraintLayout, this cast throws ClassCastException even
      // though all ten children were found.
      return new BlockFeedInlineBinding((ConstraintLayout) rootView, imageProgress, ivCommentImage,
          ivProfile, llActions, llInnerBlocks, playFullScreenVideo, rlImage, tvComment, tvName,
          tvTime);
    }
    // For example, if every lookup before tvTime succeeds and tvTime fails, id is R.id.tvTime and
    // the message ends with that entry's package:id/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
