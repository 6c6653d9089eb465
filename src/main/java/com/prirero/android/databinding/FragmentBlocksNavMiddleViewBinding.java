/*
 * Wraps the fragment_blocks_nav_middle_view layout, whose root is also its only bound view.
 * inflate builds the tree and passes it to bind, which does no id lookups and so accepts any View.
 */
package com.prirero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prirero.android.R;

public final class FragmentBlocksNavMiddleViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View screenMiddleView;

  private FragmentBlocksNavMiddleViewBinding(@NonNull View rootView,
      @NonNull View screenMiddleView) {
    this.rootView = rootView;
    this.screenMiddleView = screenMiddleView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBlocksNavMiddleViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBlocksNavMiddleViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added by hand, so attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_blocks_nav_middle_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBlocksNavMiddleViewBinding bind(@NonNull View rootView) {
    // A null root fails here, with the parameter name as the message, instead of being stored in
    // both fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    View screenMiddleView = (View) rootView;

    // Both fields hold the same object, so screenMiddleView and getRoot() are interchangeable.
    return new FragmentBlocksNavMiddleViewBinding(rootView, screenMiddleView);
  }
}
