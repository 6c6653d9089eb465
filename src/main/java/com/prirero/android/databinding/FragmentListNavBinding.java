/*
 * Binds fragment_list_nav: a RelativeLayout root holding a FlexibleLayout, a FrameLayout, a
 * FastScroller, a RecyclerView, a ProgressBar and a LinearLayout. The inflate overloads build the
 * view tree and hand it to bind. bind looks up the six ids in declaration order and builds the
 * binding when all are found; otherwise it throws, naming the first missing one. The class only
 * finds these views and does not configure any of them.
 */
package com.prirero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

public final class FragmentListNavBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FlexibleLayout buttonContainer;

  @NonNull
  public final FrameLayout containerWithSpinner;

  /**
   * A view from the recyclerviewfastscroll library. It is only found here; nothing in this class
   * links it to list.
   */
  @NonNull
  public final FastScroller fastScroller;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ProgressBar loadingProgressBar;

  @NonNull
  public final LinearLayout toolbar;

  private FragmentListNavBinding(@NonNull RelativeLayout rootView,
      @NonNull FlexibleLayout buttonContainer, @NonNull FrameLayout containerWithSpinner,
      @NonNull FastScroller fastScroller, @NonNull RecyclerView list,
      @NonNull ProgressBar loadingProgressBar, @NonNull LinearLayout toolbar) {
    this.rootView = rootView;
    this.buttonContainer = buttonContainer;
    this.containerWithSpinner = containerWithSpinner;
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
  public static FragmentListNavBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller must attach getRoot() to a view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentListNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only. Attaching is deferred to the check below.
    View root = inflater.inflate(R.layout.fragment_list_nav, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentListNavBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // A null lookup breaks out with id still set to that view's id. If list and toolbar are both
    // missing, the break at list leaves id equal to R.id.list, and toolbar is never looked up.
    missingId: {
      id = R.id.button_container;
      FlexibleLayout buttonContainer = rootView.findViewById(id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.container_with_spinner;
      FrameLayout containerWithSpinner = rootView.findViewById(id);
      if (containerWithSpinner == null) {
        break missingId;
      }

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

      // loading_progressBar is the same R.id constant that FragmentFilterBinding uses. The lookup
      // stays within this root's subtree, so the two layouts never share a view.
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

      // Reached only after all six lookups succeed. The cast requires the layout root to be a
      // RelativeLayout.
      return new FragmentListNavBinding((RelativeLayout) rootView, buttonContainer,
          containerWithSpinner, fastScroller, list, loadingProgressBar, toolbar);
    }
    // Turns the id left by the break into its package:type/entry resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
