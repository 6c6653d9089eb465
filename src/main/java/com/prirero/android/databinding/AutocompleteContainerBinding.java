package com.prirero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.prirero.android.R;

/**
 * The type Autocomplete container binding.
 *
 */
public final class AutocompleteContainerBinding implements ViewBinding {
  /**
   * The root must be a ConstraintLayout, checked by the cast at the end of bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AutoCompleteTextView autocomplete;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView icon;

  private AutocompleteContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull AutoCompleteTextView autocomplete, @NonNull LinearLayout container,
      @NonNull ImageView icon) {
    this.rootView = rootView;
    this.autocomplete = autocomplete;
    this.container = container;
    this.icon = icon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate autocomplete container binding.
   *
   * @param inflater the inflater
   * @return the autocomplete container binding
   */
  @NonNull
  public static AutocompleteContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  /**
   * Inflate autocomplete container binding.
   *
   * @param inflater the inflater
   * @param parent the parent
   * @param attachToParent the attach to parent
   * @return the autocomplete container binding
   */
  @NonNull
  public static AutocompleteContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout params only, so root stays the inflated view whether or not
    // it is attached.
    View root = inflater.inflate(R.layout.autocomplete_container, parent, false);
    // A null parent with attachToParent true throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind autocomplete container binding.
   *
   * @param rootView the root view
   * @return the autocomplete container binding
   */
  @NonNull
  public static AutocompleteContainerBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      id = R.id.autocomplete;
      // A view with this id of a class other than AutoCompleteTextView throws ClassCastException
      // here.
      AutoCompleteTextView autocomplete = rootView.findViewById(id);
      if (autocomplete == null) {
        break missingId;
      }

      id = R.id.container;
      // The search covers the root too, so the root would match if it carried this id, though the
      // final cast still needs a ConstraintLayout.
      LinearLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      // Any class other than ConstraintLayout fails this cast after all three children were found.
      return new AutocompleteContainerBinding((ConstraintLayout) rootView, autocomplete, container,
          icon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
