/*
 * Binds a blocks list screen with a CoordinatorLayout root and six looked-up children: an
 * AppBarLayout, a CollapsingToolbarLayout, a header ImageView, a btnNewBlocks TextView, a
 * RecyclerView and a SwipeRefreshLayout. Both inflate overloads pass the new root to bind, which
 * resolves the children in field-name order. bind throws on the first one absent, and otherwise
 * returns a binding whose fields are all non-null.
 */
package com.prirero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.prirero.android.R;

public final class FragmentBlocksListNavBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  /**
   * Refers to the root itself; bind casts rootView into it instead of searching by ID.
   */
  @NonNull
  public final CoordinatorLayout blocksCoordinatorLayout;

  /**
   * Typed as TextView, so the layout's btnNewBlocks view must be a TextView or subclass for the
   * lookup's cast to succeed.
   */
  @NonNull
  public final TextView btnNewBlocks;

  @NonNull
  public final CollapsingToolbarLayout collapsingLayout;

  @NonNull
  public final ImageView headerImage;

  @NonNull
  public final RecyclerView rvBlocks;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentBlocksListNavBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull CoordinatorLayout blocksCoordinatorLayout,
      @NonNull TextView btnNewBlocks, @NonNull CollapsingToolbarLayout collapsingLayout,
      @NonNull ImageView headerImage, @NonNull RecyclerView rvBlocks,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.blocksCoordinatorLayout = blocksCoordinatorLayout;
    this.btnNewBlocks = btnNewBlocks;
    this.collapsingLayout = collapsingLayout;
    this.headerImage = headerImage;
    this.rvBlocks = rvBlocks;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBlocksListNavBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBlocksListNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to inflate, which would then return the parent; the explicit addView
    // below keeps the returned view as this layout's root and requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_blocks_list_nav, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBlocksListNavBinding bind(@NonNull View rootView) {
    // Stores the ID of the first missing view and breaks out to report it.
    int id;
    missingId: {
      AppBarLayout appbar = rootView.findViewById(R.id.appbar);
      if (appbar == null) {
        id = R.id.appbar;
        break missingId;
      }

      // A root that is not a CoordinatorLayout throws ClassCastException here, after appbar was
      // found but before the other lookups.
      CoordinatorLayout blocksCoordinatorLayout = (CoordinatorLayout) rootView;

      TextView btnNewBlocks = rootView.findViewById(R.id.btnNewBlocks);
      if (btnNewBlocks == null) {
        id = R.id.btnNewBlocks;
        break missingId;
      }

      CollapsingToolbarLayout collapsingLayout = rootView.findViewById(R.id.collapsing_layout);
      if (collapsingLayout == null) {
        id = R.id.collapsing_layout;
        break missingId;
      }

      ImageView headerImage = rootView.findViewById(R.id.header_image);
      if (headerImage == null) {
        id = R.id.header_image;
        break missingId;
      }

      // Example: if every view up to header_image is present but rvBlocks is missing, id becomes
      // R.id.rvBlocks and swipeRefreshLayout is never looked up.
      RecyclerView rvBlocks = rootView.findViewById(R.id.rvBlocks);
      if (rvBlocks == null) {
        id = R.id.rvBlocks;
        break missingId;
      }

      SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
      if (swipeRefreshLayout == null) {
        id = R.id.swipeRefreshLayout;
        break missingId;
      }

      return new FragmentBlocksListNavBinding((CoordinatorLayout) rootView, appbar,
          blocksCoordinatorLayout, btnNewBlocks, collapsingLayout, headerImage, rvBlocks,
          swipeRefreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
