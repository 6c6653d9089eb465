/*
 * Binds the filter_expandable_list_row layout, whose RelativeLayout root holds a clear-group
 * container, a header label, a clear label and an icon. The inflate overloads inflate the layout
 * and hand the root to bind. bind looks up the four children in order and throws for the first one
 * it cannot find, so a returned binding always has all four fields set.
 */
package com.prirero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prirero.android.R;

public final class FilterExpandableListRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout clearGroupContainer;

  @NonNull
  public final TextView headerLabel;

  @NonNull
  public final TextView labelClear;

  @NonNull
  public final ImageView textIcon;

  private FilterExpandableListRowBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout clearGroupContainer, @NonNull TextView headerLabel,
      @NonNull TextView labelClear, @NonNull ImageView textIcon) {
    this.rootView = rootView;
    this.clearGroupContainer = clearGroupContainer;
    this.headerLabel = headerLabel;
    this.labelClear = labelClear;
    this.textIcon = textIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterExpandableListRowBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_* attributes are not applied and the row stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterExpandableListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the row root itself even when parent is
    // given.
    View root = inflater.inflate(R.layout.filter_expandable_list_row, parent, false);
    // attachToParent true needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterExpandableListRowBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the first missing one is reported by its id.
    int id;
    // id is set before each lookup, so a break leaves it on the child that failed.
    missingId: {
      id = R.id.clear_group_container;
      LinearLayout clearGroupContainer = (LinearLayout) rootView.findViewById(id);
      if (clearGroupContainer == null) {
        break missingId;
      }

      id = R.id.header_label;
      TextView headerLabel = (TextView) rootView.findViewById(id);
      if (headerLabel == null) {
        break missingId;
      }

      id = R.id.label_clear;
      TextView labelClear = (TextView) rootView.findViewById(id);
      if (labelClear == null) {
        break missingId;
      }

      id = R.id.text_icon;
      // A view with this id that is not an ImageView throws ClassCastException rather than the
      // missing-view error.
      ImageView textIcon = (ImageView) rootView.findViewById(id);
      if (textIcon == null) {
        break missingId;
      }

      // Requires a RelativeLayout root; another type throws ClassCastException after all four
      // lookups succeed.
      return new FilterExpandableListRowBinding((RelativeLayout) rootView, clearGroupContainer,
          headerLabel, labelClear, textIcon);
    }
    // Names the first missing child by resource name; for example, a null labelClear reports
    // label_clear.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
