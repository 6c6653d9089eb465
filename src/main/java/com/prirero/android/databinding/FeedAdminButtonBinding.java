/*
 * Wraps the feed_admin_button layout, a LinearLayout root with an image and a label, as one
 * binding object. Either inflate overload leads to bind. bind resolves the image first and then
 * the label, and throws naming whichever is absent first.
 */
package com.prirero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prirero.android.R;

public final class FeedAdminButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView feedModeratorActionImage;

  @NonNull
  public final TextView feedModeratorActionLabel;

  private FeedAdminButtonBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView feedModeratorActionImage, @NonNull TextView feedModeratorActionLabel) {
    this.rootView = rootView;
    this.feedModeratorActionImage = feedModeratorActionImage;
    this.feedModeratorActionLabel = feedModeratorActionLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedAdminButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root without LayoutParams from its XML and unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedAdminButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.feed_admin_button, parent, false);
    // Attaching needs a non-null parent; otherwise addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedAdminButtonBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the first missing one is reported by its id.
    int id;
    // The image is looked up before the label, so if both are absent only feedModeratorActionImage
    // is reported.
    missingId: {
      id = R.id.feedModeratorActionImage;
      ImageView feedModeratorActionImage = (ImageView) rootView.findViewById(id);
      if (feedModeratorActionImage == null) {
        break missingId;
      }

      id = R.id.feedModeratorActionLabel;
      TextView feedModeratorActionLabel = (TextView) rootView.findViewById(id);
      if (feedModeratorActionLabel == null) {
        break missingId;
      }

      // The root must be a LinearLayout; another type throws ClassCastException here once both
      // children are found.
      return new FeedAdminButtonBinding((LinearLayout) rootView, feedModeratorActionImage,
          feedModeratorActionLabel);
    }
    // Converts the failed id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
