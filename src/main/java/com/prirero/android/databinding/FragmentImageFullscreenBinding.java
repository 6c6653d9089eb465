/*
 * Binds the fragment_image_fullscreen layout, which has a RelativeLayout root and one required
 * view of the TouchImageView type nested in FullscreenImageDialogFragment. Both inflate overloads
 * end in bind, which returns the binding or throws if that view is absent.
 */
package com.prirero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prirero.android.R;
import com.prirero.android.fragments.dialogs.feed.FullscreenImageDialogFragment;

public final class FragmentImageFullscreenBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The element with id imagePreview must be an instance of this nested class, or the typed
   * assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final FullscreenImageDialogFragment.TouchImageView imagePreview;

  private FragmentImageFullscreenBinding(@NonNull RelativeLayout rootView,
      @NonNull FullscreenImageDialogFragment.TouchImageView imagePreview) {
    this.rootView = rootView;
    this.imagePreview = imagePreview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentImageFullscreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentImageFullscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred. If attachToParent is true, parent must be non-null, because addView
    // is called on it.
    View root = inflater.inflate(R.layout.fragment_image_fullscreen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentImageFullscreenBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // With one lookup, a failure always leaves id equal to R.id.imagePreview.
    missingId: {
      id = R.id.imagePreview;
      FullscreenImageDialogFragment.TouchImageView imagePreview = rootView.findViewById(id);
      if (imagePreview == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout.
      return new FragmentImageFullscreenBinding((RelativeLayout) rootView, imagePreview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
