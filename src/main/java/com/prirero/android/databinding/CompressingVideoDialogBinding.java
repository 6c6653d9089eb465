/*
 * Wraps the compressing-video dialog layout, whose root LinearLayout is the only view bound. That
 * root is exposed both through getRoot and as fingerprintDialog. bind makes no child lookups, so
 * it fails only on a null root or one that is not a LinearLayout.
 */
package com.prirero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prirero.android.R;

public final class CompressingVideoDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout fingerprintDialog;

  private CompressingVideoDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout fingerprintDialog) {
    this.rootView = rootView;
    this.fingerprintDialog = fingerprintDialog;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CompressingVideoDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CompressingVideoDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // An attachToParent of true requires a non-null parent, since addView is called on it after
    // inflating.
    View root = inflater.inflate(R.layout.compressing_video_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CompressingVideoDialogBinding bind(@NonNull View rootView) {
    // Guards against a null caller despite the NonNull annotation.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // fingerprintDialog is the root itself, so both fields refer to the same object.
    LinearLayout fingerprintDialog = (LinearLayout) rootView;

    return new CompressingVideoDialogBinding((LinearLayout) rootView, fingerprintDialog);
  }
}
