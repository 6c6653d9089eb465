/*
 * View binding for the block_attachment_content layout: inflate builds the view tree, and bind
 * looks up nine child views by id and stores them in final public fields. bind checks each lookup
 * in a fixed order and throws a NullPointerException naming the first missing id, so a binding is
 * built only when all nine views are found. getRoot returns the RelativeLayout root given to bind.
 */
package com.prirero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prirero.android.R;
import com.prirero.player.view.PrireRoPlayerView;

/**
 * The type Block attachment content binding.
 *
 */
public final class BlockAttachmentContentBinding implements ViewBinding {
  /**
   * This is the view passed to bind, cast to RelativeLayout; bind throws ClassCastException if the
   * layout's top element is of another type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnRemove;

  @NonNull
  public final ImageView ivCamera;

  @NonNull
  public final ImageView ivGallery;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final LinearLayout llPreview;

  @NonNull
  public final PrireRoPlayerView pvVideo;

  @NonNull
  public final RelativeLayout rlCamera;

  @NonNull
  public final RelativeLayout rlGallery;

  @NonNull
  public final RelativeLayout rlPicker;

  /**
   * Private, so instances come only from bind, which has already checked that every view is
   * non-null.
   */
  private BlockAttachmentContentBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnRemove, @NonNull ImageView ivCamera, @NonNull ImageView ivGallery,
      @NonNull ImageView ivImage, @NonNull LinearLayout llPreview, @NonNull PrireRoPlayerView pvVideo,
      @NonNull RelativeLayout rlCamera, @NonNull RelativeLayout rlGallery,
      @NonNull RelativeLayout rlPicker) {
    this.rootView = rootView;
    this.btnRemove = btnRemove;
    this.ivCamera = ivCamera;
    this.ivGallery = ivGallery;
    this.ivImage = ivImage;
    this.llPreview = llPreview;
    this.pvVideo = pvVideo;
    this.rlCamera = rlCamera;
    this.rlGallery = rlGallery;
    this.rlPicker = rlPicker;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate block attachment content binding.
   *
   * @param inflater the inflater
   * @return the block attachment content binding
   */
  @NonNull
  public static BlockAttachmentContentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is not attached anywhere and has no parent to resolve its
    // layout attributes against.
    return inflate(inflater, null, false);
  }

  /**
   * Inflate block attachment content binding.
   *
   * @param inflater the inflater
   * @param parent the parent
   * @param attachToParent the attach to parent
   * @return the block attachment content binding
   */
  @NonNull
  public static BlockAttachmentContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the parent still supplies the
    // root's layout params while the root is added by hand below; bind then gets the inflated root
    // rather than the parent.
    View root = inflater.inflate(R.layout.block_attachment_content, parent, false);
    if (attachToParent) {
      // When attachToParent is true and parent is null, this throws a NullPointerException, so
      // callers must pass a parent when attaching.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind block attachment content binding.
   *
   * @param rootView the root view
   * @return the block attachment content binding
   */
  @NonNull
  public static BlockAttachmentContentBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the id of the first missing one is reported.
    int id;
    // Labeled block: a failed lookup breaks out while id still holds the id just searched, and the
    // code after the block turns that id into the error message.
    missingId: {
      id = R.id.btnRemove;
      Button btnRemove = rootView.findViewById(id);
      if (btnRemove == null) {
        break missingId;
      }

      id = R.id.ivCamera;
      ImageView ivCamera = rootView.findViewById(id);
      if (ivCamera == null) {
        break missingId;
      }

      id = R.id.ivGallery;
      ImageView ivGallery = rootView.findViewById(id);
      if (ivGallery == null) {
        break missingId;
      }

      id = R.id.ivImage;
      ImageView ivImage = rootView.findViewById(id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.llPreview;
      LinearLayout llPreview = rootView.findViewById(id);
      if (llPreview == null) {
        break missingId;
      }

      // Example: if pvVideo is missing, the five earlier lookups succeed, id holds R.id.pvVideo at
      // the break, and the last three lookups never run.
      id = R.id.pvVideo;
      PrireRoPlayerView pvVideo = rootView.findViewById(id);
      if (pvVideo == null) {
        break missingId;
      }

      id = R.id.rlCamera;
      RelativeLayout rlCamera = rootView.findViewById(id);
      if (rlCamera == null) {
        break missingId;
      }

      id = R.id.rlGallery;
      RelativeLayout rlGallery = rootView.findViewById(id);
      if (rlGallery == null) {
        break missingId;
      }

      id = R.id.rlPicker;
      RelativeLayout rlPicker = rootView.findViewById(id);
      if (rlPicker == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned non-null.
      return new BlockAttachmentContentBinding((RelativeLayout) rootView, btnRemove, ivCamera,
          ivGallery, ivImage, llPreview, pvVideo, rlCamera, rlGallery, rlPicker);
    }
    // getResourceName returns the package:type/entry name of the id, and throws
    // Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
