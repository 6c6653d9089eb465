/*
 * Wraps R.layout.fragment_new_message. inflate builds the layout and passes its root to bind,
 * which looks up the ActionEditTextView and PrireRoEditText children and stores them, with a
 * ScrollView root, in final fields. The order of the lookups decides which id is reported when
 * more than one is missing.
 */
package com.prirero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prirero.android.R;
import com.prirero.android.ui.views.ActionEditTextView;
import com.prirero.android.ui.views.PrireRoEditText;

public final class FragmentNewMessageBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ActionEditTextView actionEditText;

  @NonNull
  public final PrireRoEditText autocompleteContainer;

  private FragmentNewMessageBinding(@NonNull ScrollView rootView,
      @NonNull ActionEditTextView actionEditText,
      @NonNull PrireRoEditText autocompleteContainer) {
    this.rootView = rootView;
    this.actionEditText = actionEditText;
    this.autocompleteContainer = autocompleteContainer;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout_ attributes have no parent to build layout params
    // from, so they are dropped; the result is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_new_message, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewMessageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.action_edit_text;
      ActionEditTextView actionEditText = rootView.findViewById(id);
      if (actionEditText == null) {
        break missingId;
      }

      id = R.id.autocompleteContainer;
      PrireRoEditText autocompleteContainer = rootView.findViewById(id);
      if (autocompleteContainer == null) {
        break missingId;
      }

      // The cast runs only after both children are found, so a root that is not a ScrollView
      // throws ClassCastException rather than the missing-view error.
      return new FragmentNewMessageBinding((ScrollView) rootView, actionEditText,
          autocompleteContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
