/*
 * Binds the navigation_menu_item layout, whose RelativeLayout root holds one required ImageView,
 * navIcon. inflate builds the tree and passes it to bind, which throws if navIcon is absent.
 */
package com.prirero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prirero.android.R;

public final class NavigationMenuItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView navIcon;

  private NavigationMenuItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView navIcon) {
    this.rootView = rootView;
    this.navIcon = navIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigationMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavigationMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout root is inflated unattached and added by hand when attachToParent is true, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.navigation_menu_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavigationMenuItemBinding bind(@NonNull View rootView) {
    // With a single lookup there is no labelled block: the id is used directly, and a missing icon
    // throws at once with its resource name.
    ImageView navIcon = rootView.findViewById(R.id.navIcon);
    if (navIcon == null) {
      String missingId = rootView.getResources().getResourceName(R.id.navIcon);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new NavigationMenuItemBinding((RelativeLayout) rootView, navIcon);
  }
}
