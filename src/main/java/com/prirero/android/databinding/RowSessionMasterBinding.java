/*
 * Gives typed access to the row_session_master layout: a LinearLayout root with expander and arrow
 * images, a separator view, and start and title texts. Both inflate overloads end in bind. bind
 * resolves the five children in order and either constructs the binding or throws for the first id
 * it cannot find. Unlike RowSessionMaster2Binding, the root here is a LinearLayout and there is no
 * number or side bar field.
 */
package com.prirero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prirero.android.R;

public final class RowSessionMasterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView expander;

  @NonNull
  public final ImageView imageArrow;

  /**
   * Held as a plain View, so its concrete class in the layout does not matter to this binding.
   */
  @NonNull
  public final View separator;

  @NonNull
  public final TextView start;

  @NonNull
  public final TextView title;

  private RowSessionMasterBinding(@NonNull LinearLayout rootView, @NonNull ImageView expander,
      @NonNull ImageView imageArrow, @NonNull View separator, @NonNull TextView start,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.expander = expander;
    this.imageArrow = imageArrow;
    this.separator = separator;
    this.start = start;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowSessionMasterBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the row detached; callers add getRoot to a container themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowSessionMasterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the row itself and parent only supplies
    // LayoutParams. The manual addView attaches the row afterward and needs a non-null parent.
    View root = inflater.inflate(R.layout.row_session_master, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowSessionMasterBinding bind(@NonNull View rootView) {
    // The id of the first view that is not found is reported after leaving the block.
    int id;
    // Lookups run in a fixed order, so when several views are missing only the earliest is named;
    // e.g. expander is reported before image_arrow.
    missingId: {
      id = R.id.expander;
      ImageView expander = rootView.findViewById(id);
      if (expander == null) {
        break missingId;
      }

      id = R.id.image_arrow;
      ImageView imageArrow = rootView.findViewById(id);
      if (imageArrow == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.start;
      TextView start = rootView.findViewById(id);
      if (start == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, otherwise this cast throws ClassCastException.
      return new RowSessionMasterBinding((LinearLayout) rootView, expander, imageArrow, separator,
          start, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
