/*
 * Wraps the ds override dialog layout, whose only view is an EditText exposed as both the root and
 * address. bind skips id lookups, checks only for null and casts the root to EditText.
 */
package com.prirero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prirero.android.R;

public final class DsOverrideDialogBinding implements ViewBinding {
  @NonNull
  private final EditText rootView;

  @NonNull
  public final EditText address;

  private DsOverrideDialogBinding(@NonNull EditText rootView, @NonNull EditText address) {
    this.rootView = rootView;
    this.address = address;
  }

  @Override
  @NonNull
  public EditText getRoot() {
    return rootView;
  }

  @NonNull
  public static DsOverrideDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DsOverrideDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true the parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.ds_override_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DsOverrideDialogBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // address is the root view itself, so reading text from address or from getRoot gives the same
    // result. A root that is not an EditText throws ClassCastException.
    EditText address = (EditText) rootView;

    return new DsOverrideDialogBinding((EditText) rootView, address);
  }
}
