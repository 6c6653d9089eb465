/*
 * Wraps the fragment_blocks_nav layout so callers get its views as typed fields instead of
 * repeated lookups. Either inflate overload builds the view tree and passes it to bind, which
 * finds the one child by id, reuses the root itself as the scroller, and builds the instance. bind
 * can also be called directly on a tree inflated elsewhere.
 */
package com.prirero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.emilsjolander.components.StickyScrollViewItems.StickyScrollView;
import com.prirero.android.R;

public final class FragmentBlocksNavBinding implements ViewBinding {
  @NonNull
  private final StickyScrollView rootView;

  @NonNull
  public final RelativeLayout blocksContainer;

  @NonNull
  public final StickyScrollView scroller;

  private FragmentBlocksNavBinding(@NonNull StickyScrollView rootView,
      @NonNull RelativeLayout blocksContainer, @NonNull StickyScrollView scroller) {
    this.rootView = rootView;
    this.blocksContainer = blocksContainer;
    this.scroller = scroller;
  }

  @Override
  @NonNull
  public StickyScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBlocksNavBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBlocksNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is always inflated unattached, with parent only supplying layout parameters.
    // Attaching is done by hand afterwards, so attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_blocks_nav, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBlocksNavBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is stored before the search, so breaking out of this block leaves id naming the missing
    // view for the message below.
    missingId: {
      id = R.id.blocks_container;
      RelativeLayout blocksContainer = rootView.findViewById(id);
      if (blocksContainer == null) {
        break missingId;
      }

      // The scroller is the root itself, not a child, so the root must be a StickyScrollView or
      // this cast throws ClassCastException.
      StickyScrollView scroller = (StickyScrollView) rootView;

      return new FragmentBlocksNavBinding((StickyScrollView) rootView, blocksContainer, scroller);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
