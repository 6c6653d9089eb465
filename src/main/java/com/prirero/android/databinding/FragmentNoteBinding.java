/*
 * Wraps R.layout.fragment_note, whose RelativeLayout root holds a note card, a scroll view, camera
 * and gallery icons, a guideline and anchor views. inflate builds the layout and gives the root to
 * bind, which looks up eleven children in field order. It stops at the first missing one and
 * throws with its resource name; otherwise it passes all of them to the private constructor. Every
 * public field of a returned binding is therefore non-null.
 */
package com.prirero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.prirero.android.R;

public final class FragmentNoteBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout attachImagesLayout;

  /**
   * A ConstraintLayout Guideline has no visible content, but its id must still be present for bind
   * to succeed.
   */
  @NonNull
  public final Guideline gCenter;

  @NonNull
  public final AppCompatImageView ivCamera;

  @NonNull
  public final AppCompatImageView ivGallery;

  @NonNull
  public final MaterialCardView noteParent;

  @NonNull
  public final ScrollView noteScrollView;

  /**
   * Typed as plain View, so any view class under this id passes bind; only its absence fails.
   */
  @NonNull
  public final View noteSeparator;

  @NonNull
  public final LinearLayout notesLayout;

  @NonNull
  public final ImageView parentIcon;

  @NonNull
  public final TextView parentTitle;

  /**
   * Also a plain View: bind accepts any view class with this id.
   */
  @NonNull
  public final View popupMenuAnchor;

  private FragmentNoteBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout attachImagesLayout, @NonNull Guideline gCenter,
      @NonNull AppCompatImageView ivCamera, @NonNull AppCompatImageView ivGallery,
      @NonNull MaterialCardView noteParent, @NonNull ScrollView noteScrollView,
      @NonNull View noteSeparator, @NonNull LinearLayout notesLayout,
      @NonNull ImageView parentIcon, @NonNull TextView parentTitle,
      @NonNull View popupMenuAnchor) {
    this.rootView = rootView;
    this.attachImagesLayout = attachImagesLayout;
    this.gCenter = gCenter;
    this.ivCamera = ivCamera;
    this.ivGallery = ivGallery;
    this.noteParent = noteParent;
    this.noteScrollView = noteScrollView;
    this.noteSeparator = noteSeparator;
    this.notesLayout = notesLayout;
    this.parentIcon = parentIcon;
    this.parentTitle = parentTitle;
    this.popupMenuAnchor = popupMenuAnchor;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNoteBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes cannot become layout params, and the root is
    // not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_note, parent, false);
    // A true flag requires a non-null parent; addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNoteBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported by name.
    int id;
    // A break leaves this block before the constructor call, and id then holds the id that failed.
    // For a layout missing only notesLayout, the first seven lookups succeed and the error names
    // notesLayout.
    missingId: {
      id = R.id.attachImagesLayout;
      ConstraintLayout attachImagesLayout = rootView.findViewById(id);
      if (attachImagesLayout == null) {
        break missingId;
      }

      id = R.id.gCenter;
      Guideline gCenter = rootView.findViewById(id);
      if (gCenter == null) {
        break missingId;
      }

      id = R.id.ivCamera;
      // The assignment casts the found view, so a view under this id that is not an
      // AppCompatImageView throws ClassCastException here instead of reaching the null check.
      AppCompatImageView ivCamera = rootView.findViewById(id);
      if (ivCamera == null) {
        break missingId;
      }

      id = R.id.ivGallery;
      AppCompatImageView ivGallery = rootView.findViewById(id);
      if (ivGallery == null) {
        break missingId;
      }

      id = R.id.noteParent;
      MaterialCardView noteParent = rootView.findViewById(id);
      if (noteParent == null) {
        break missingId;
      }

      id = R.id.noteScrollView;
      ScrollView noteScrollView = rootView.findViewById(id);
      if (noteScrollView == null) {
        break missingId;
      }

      id = R.id.noteSeparator;
      View noteSeparator = rootView.findViewById(id);
      if (noteSeparator == null) {
        break missingId;
      }

      id = R.id.notesLayout;
      LinearLayout notesLayout = rootView.findViewById(id);
      if (notesLayout == null) {
        break missingId;
      }

      id = R.id.parentIcon;
      ImageView parentIcon = rootView.findViewById(id);
      if (parentIcon == null) {
        break missingId;
      }

      id = R.id.parentTitle;
      TextView parentTitle = rootView.findViewById(id);
      if (parentTitle == null) {
        break missingId;
      }

      id = R.id.popupMenuAnchor;
      View popupMenuAnchor = rootView.findViewById(id);
      if (popupMenuAnchor == null) {
        break missingId;
      }

      // The root is cast only here, after all eleven lookups, so a root that is not a
      // RelativeLayout, with every child present, throws ClassCastException rather than the
      // missing-view error.
      return new FragmentNoteBinding((RelativeLayout) rootView, attachImagesLayout, gCenter,
          ivCamera, ivGallery, noteParent, noteScrollView, noteSeparator, notesLayout, parentIcon,
          parentTitle, popupMenuAnchor);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
