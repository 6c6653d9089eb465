/*
 * Binds the block_meeting layout: a MaterialCardView root holding nested LinearLayouts for title,
 * date, time and location rows, each with its icon and text, plus a status image. inflate resolves
 * the layout and hands the root to bind, which looks up sixteen child views in a fixed order and
 * stops at the first one missing. The resulting object exposes those views and the card as final
 * fields and keeps no other state.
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

import com.google.android.material.card.MaterialCardView;
import com.prirero.android.R;

public final class BlockMeetingBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Layout containers are bound alongside the icons and texts they hold, so each group is
   * reachable as a single view as well as through its parts.
   */
  @NonNull
  public final LinearLayout blockMeetingLayout;

  @NonNull
  public final ImageView dateImageView;

  @NonNull
  public final LinearLayout dateLinearLayout;

  @NonNull
  public final TextView dateTextView;

  @NonNull
  public final LinearLayout detailsLinearLayout;

  @NonNull
  public final LinearLayout leftLinearLayout;

  @NonNull
  public final ImageView locationImageView;

  @NonNull
  public final LinearLayout locationLinearLayout;

  @NonNull
  public final TextView locationTextView;

  @NonNull
  public final LinearLayout rightLinearLayout;

  /**
   * Not found by lookup: bind fills this with the root itself, so rootCardView and getRoot()
   * return the same MaterialCardView.
   */
  @NonNull
  public final MaterialCardView rootCardView;

  @NonNull
  public final ImageView statusImageView;

  @NonNull
  public final ImageView timeImageView;

  @NonNull
  public final LinearLayout timeLinearLayout;

  @NonNull
  public final TextView timeTextView;

  @NonNull
  public final LinearLayout titleLinearLayout;

  @NonNull
  public final TextView titleTextView;

  /**
   * Private, so instances come only from bind, which has already proved every argument non-null.
   * The parameter order must match the call in bind, because neighbours such as dateImageView and
   * locationImageView share a type and a swap would still compile.
   */
  private BlockMeetingBinding(@NonNull MaterialCardView rootView,
      @NonNull LinearLayout blockMeetingLayout, @NonNull ImageView dateImageView,
      @NonNull LinearLayout dateLinearLayout, @NonNull TextView dateTextView,
      @NonNull LinearLayout detailsLinearLayout, @NonNull LinearLayout leftLinearLayout,
      @NonNull ImageView locationImageView, @NonNull LinearLayout locationLinearLayout,
      @NonNull TextView locationTextView, @NonNull LinearLayout rightLinearLayout,
      @NonNull MaterialCardView rootCardView, @NonNull ImageView statusImageView,
      @NonNull ImageView timeImageView, @NonNull LinearLayout timeLinearLayout,
      @NonNull TextView timeTextView, @NonNull LinearLayout titleLinearLayout,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.blockMeetingLayout = blockMeetingLayout;
    this.dateImageView = dateImageView;
    this.dateLinearLayout = dateLinearLayout;
    this.dateTextView = dateTextView;
    this.detailsLinearLayout = detailsLinearLayout;
    this.leftLinearLayout = leftLinearLayout;
    this.locationImageView = locationImageView;
    this.locationLinearLayout = locationLinearLayout;
    this.locationTextView = locationTextView;
    this.rightLinearLayout = rightLinearLayout;
    this.rootCardView = rootCardView;
    this.statusImageView = statusImageView;
    this.timeImageView = timeImageView;
    this.timeLinearLayout = timeLinearLayout;
    this.timeTextView = timeTextView;
    this.titleLinearLayout = titleLinearLayout;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static BlockMeetingBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a card with no parent: attachToParent is false, so the null parent is never
    // dereferenced.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlockMeetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when attaching, so inflate returns the card itself rather
    // than the parent, and bind needs that card as its root. A true attachToParent with a null
    // parent throws at addView.
    View root = inflater.inflate(R.layout.block_meeting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BlockMeetingBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // The labelled block lets every failed lookup leave through the same break to one error path,
    // instead of repeating the throw sixteen times.
    missingId: {
      // Lookups run in field order, so if several ids are absent only the first in this order is
      // reported. For example, if both dateTextView and titleTextView are missing, the message
      // names dateTextView.
      id = R.id.blockMeetingLayout;
      LinearLayout blockMeetingLayout = rootView.findViewById(id);
      if (blockMeetingLayout == null) {
        break missingId;
      }

      id = R.id.dateImageView;
      ImageView dateImageView = rootView.findViewById(id);
      if (dateImageView == null) {
        break missingId;
      }

      id = R.id.dateLinearLayout;
      LinearLayout dateLinearLayout = rootView.findViewById(id);
      if (dateLinearLayout == null) {
        break missingId;
      }

      id = R.id.dateTextView;
      TextView dateTextView = rootView.findViewById(id);
      if (dateTextView == null) {
        break missingId;
      }

      id = R.id.detailsLinearLayout;
      LinearLayout detailsLinearLayout = rootView.findViewById(id);
      if (detailsLinearLayout == null) {
        break missingId;
      }

      id = R.id.leftLinearLayout;
      LinearLayout leftLinearLayout = rootView.findViewById(id);
      if (leftLinearLayout == null) {
        break missingId;
      }

      id = R.id.locationImageView;
      ImageView locationImageView = rootView.findViewById(id);
      if (locationImageView == null) {
        break missingId;
      }

      id = R.id.locationLinearLayout;
      LinearLayout locationLinearLayout = rootView.findViewById(id);
      if (locationLinearLayout == null) {
        break missingId;
      }

      id = R.id.locationTextView;
      TextView locationTextView = rootView.findViewById(id);
      if (locationTextView == null) {
        break missingId;
      }

      id = R.id.rightLinearLayout;
      LinearLayout rightLinearLayout = rootView.findViewById(id);
      if (rightLinearLayout == null) {
        break missingId;
      }

      // The cast happens midway, after ten lookups. If the root is not a MaterialCardView, a
      // ClassCastException is thrown here even though the earlier lookups succeeded, and before
      // any later missing id is checked.
      MaterialCardView rootCardView = (MaterialCardView) rootView;

      id = R.id.statusImageView;
      ImageView statusImageView = rootView.findViewById(id);
      if (statusImageView == null) {
        break missingId;
      }

      id = R.id.timeImageView;
      ImageView timeImageView = rootView.findViewById(id);
      if (timeImageView == null) {
        break missingId;
      }

      id = R.id.timeLinearLayout;
      LinearLayout timeLinearLayout = rootView.findViewById(id);
      if (timeLinearLayout == null) {
        break missingId;
      }

      id = R.id.timeTextView;
      TextView timeTextView = rootView.findViewById(id);
      if (timeTextView == null) {
        break missingId;
      }

      id = R.id.titleLinearLayout;
      LinearLayout titleLinearLayout = rootView.findViewById(id);
      if (titleLinearLayout == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = rootView.findViewById(id);
      if (titleTextView == null) {
        break missingId;
      }

      // The same root is cast again for the private rootView field; both casts see the same
      // object.
      return new BlockMeetingBinding((MaterialCardView) rootView, blockMeetingLayout, dateImageView,
          dateLinearLayout, dateTextView, detailsLinearLayout, leftLinearLayout, locationImageView,
          locationLinearLayout, locationTextView, rightLinearLayout, rootCardView, statusImageView,
          timeImageView, timeLinearLayout, timeTextView, titleLinearLayout, titleTextView);
    }
    // id still holds the failing id, because each assignment comes before its lookup.
    // getResourceName gives a readable name for it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
