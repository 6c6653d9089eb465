/*
 * Binds the fragment_search_nav layout, exposing its button container, fast scroller, list,
 * progress bar and toolbar, plus the root under a second name. inflate feeds a freshly inflated
 * tree into bind, which looks up each child by id in a fixed order and throws NullPointerException
 * naming the first missing one. The root RelativeLayout is held both privately for getRoot and
 * publicly as container.
 */
package com.prirero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.futuremind.recyclerviewfastscroll.FastScroller;
import com.prirero.android.R;
import com.prirero.android.ui.elements.FlexibleLayout;

public final class FragmentSearchNavBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FlexibleLayout buttonContainer;

  /**
   * Same object as rootView, so changes made through container affect the whole layout root.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final FastScroller fastScroller;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ProgressBar loadingProgressBar;

  @NonNull
  public final LinearLayout toolbar;

  /**
   * Private so every instance comes from bind, which has already checked that none of these
   * arguments is null.
   */
  private FragmentSearchNavBinding(@NonNull RelativeLayout rootView,
      @NonNull FlexibleLayout buttonContainer, @NonNull RelativeLayout container,
      @NonNull FastScroller fastScroller, @NonNull RecyclerView list,
      @NonNull ProgressBar loadingProgressBar, @NonNull LinearLayout toolbar) {
    this.rootView = rootView;
    this.buttonContainer = buttonContainer;
    this.container = container;
    this.fastScroller = fastScroller;
    this.list = list;
    this.loadingProgressBar = loadingProgressBar;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchNavBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_search_nav, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchNavBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.button_container;
      FlexibleLayout buttonContainer = rootView.findViewById(id);
      if (buttonContainer == null) {
        break missingId;
      }

      // The container is the layout root itself, so it needs no lookup and no null check. A root
      // of another type fails this cast with ClassCastException before any later id is checked.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.fast_scroller;
      FastScroller fastScroller = rootView.findViewById(id);
      if (fastScroller == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      id = R.id.loading_progressBar;
      ProgressBar loadingProgressBar = rootView.findViewById(id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      LinearLayout toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // All five lookups passed; container and the first argument are the same root view cast
      // twice.
      return new FragmentSearchNavBinding((RelativeLayout) rootView, buttonContainer, container,
          fastScroller, list, loadingProgressBar, toolbar);
    }
    // id holds the last id tried, which is the one that returned null, since each lookup
    // overwrites it before checking.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
