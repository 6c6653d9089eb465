/*
 * Wraps the diagnostic sign-in dialog layout, which is a single EditText exposed both as the root
 * and as password. bind does no id lookups: it checks for null, casts the root to EditText and
 * stores it twice.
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

public final class DiagnosticSigninDialogBinding implements ViewBinding {
  @NonNull
  private final EditText rootView;

  @NonNull
  public final EditText password;

  private DiagnosticSigninDialogBinding(@NonNull EditText rootView, @NonNull EditText password) {
    this.rootView = rootView;
    this.password = password;
  }

  @Override
  @NonNull
  public EditText getRoot() {
    return rootView;
  }

  @NonNull
  public static DiagnosticSigninDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiagnosticSigninDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true the parent must be non-null, because addView is invoked on it.
    View root = inflater.inflate(R.layout.diagnostic_signin_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiagnosticSigninDialogBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // password and rootView are the same view, so text read through either is identical. The cast
    // throws if the root is not an EditText.
    EditText password = (EditText) rootView;

    return new DiagnosticSigninDialogBinding((EditText) rootView, password);
  }
}
