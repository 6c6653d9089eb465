/*
 * Binds the fragment_accounts layout, rooted in a CoordinatorLayout, and exposes its toolbar, app
 * icon, background frame, bottom sheet layout, content and event content containers and two title
 * texts. The layout's IDs use underscores, and each is stored in a camel-case field of the same
 * words, such as app_icon in appIcon. inflate creates the tree and passes its root to bind, which
 * resolves every child or throws naming the first missing ID. Fields are set once and getRoot
 * returns the CoordinatorLayout that was searched.
 */
package com.prirero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.prirero.android.R;

public final class FragmentAccountsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Toolbar accountToolbar;

  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final FrameLayout background;

  @NonNull
  public final LinearLayout bottomSheetLayout;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final LinearLayout eventContent;

  @NonNull
  public final TextView installedTitle;

  @NonNull
  public final TextView title;

  /**
   * Private, so bind is the only way to build an instance, and it passes only non-null views.
   */
  private FragmentAccountsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Toolbar accountToolbar, @NonNull ImageView appIcon, @NonNull FrameLayout background,
      @NonNull LinearLayout bottomSheetLayout, @NonNull LinearLayout content,
      @NonNull LinearLayout eventContent, @NonNull TextView installedTitle,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.accountToolbar = accountToolbar;
    this.appIcon = appIcon;
    this.background = background;
    this.bottomSheetLayout = bottomSheetLayout;
    this.content = content;
    this.eventContent = eventContent;
    this.installedTitle = installedTitle;
    this.title = title;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout parameters only; attaching is left to the next step so that the
    // inflated root, not the parent, goes to bind.
    View root = inflater.inflate(R.layout.fragment_accounts, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, or this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountsBinding bind(@NonNull View rootView) {
    int id;
    // Each step records its ID before searching, and the first null result breaks out of the block
    // with id naming that view; steps after it are not run.
    missingId: {
      id = R.id.account_toolbar;
      // The found view is cast to androidx Toolbar on assignment, so a view with this ID of
      // another class throws ClassCastException instead of the missing-view error.
      Toolbar accountToolbar = rootView.findViewById(id);
      if (accountToolbar == null) {
        break missingId;
      }

      id = R.id.app_icon;
      ImageView appIcon = rootView.findViewById(id);
      if (appIcon == null) {
        break missingId;
      }

      id = R.id.background;
      FrameLayout background = rootView.findViewById(id);
      if (background == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_layout;
      LinearLayout bottomSheetLayout = rootView.findViewById(id);
      if (bottomSheetLayout == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.event_content;
      LinearLayout eventContent = rootView.findViewById(id);
      if (eventContent == null) {
        break missingId;
      }

      id = R.id.installed_title;
      TextView installedTitle = rootView.findViewById(id);
      if (installedTitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the layout root to be a CoordinatorLayout; the eight children are passed
      // in constructor order.
      return new FragmentAccountsBinding((CoordinatorLayout) rootView, accountToolbar, appIcon,
          background, bottomSheetLayout, content, eventContent, installedTitle, title);
    }
    // Turns the ID of the first missing view into its resource name, for example one ending in
    // id/bottom_sheet_layout, which is added to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
