/*
 * Binds the app lock screen: a FrameLayout root containing top and bottom RelativeLayouts, a
 * Toolbar header, a lock circle with dial, dial background, knob and blink views, an alert
 * TextView, and a password field with its TextInputLayout. The inflate overloads produce the tree,
 * and bind collects eleven children by ID. bind stops at the first absent child with a
 * NullPointerException that names it. The root is exposed twice, through getRoot and the
 * coordinator field.
 */
package com.prirero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.prirero.android.R;

public final class FragmentAppLockBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView alert;

  /**
   * blink, dial, dialBackground and knob are plain View, so any view class carrying those IDs is
   * accepted; only their presence is checked.
   */
  @NonNull
  public final View blink;

  @NonNull
  public final RelativeLayout bottom;

  /**
   * Aliases the root view itself, assigned without a lookup in bind.
   */
  @NonNull
  public final FrameLayout coordinator;

  @NonNull
  public final View dial;

  @NonNull
  public final View dialBackground;

  @NonNull
  public final Toolbar headerLayout;

  @NonNull
  public final View knob;

  @NonNull
  public final FrameLayout lockCircle;

  @NonNull
  public final TextInputEditText password;

  @NonNull
  public final TextInputLayout passwordTextInputLayout;

  @NonNull
  public final RelativeLayout top;

  private FragmentAppLockBinding(@NonNull FrameLayout rootView, @NonNull TextView alert,
      @NonNull View blink, @NonNull RelativeLayout bottom, @NonNull FrameLayout coordinator,
      @NonNull View dial, @NonNull View dialBackground, @NonNull Toolbar headerLayout,
      @NonNull View knob, @NonNull FrameLayout lockCircle, @NonNull TextInputEditText password,
      @NonNull TextInputLayout passwordTextInputLayout, @NonNull RelativeLayout top) {
    this.rootView = rootView;
    this.alert = alert;
    this.blink = blink;
    this.bottom = bottom;
    this.coordinator = coordinator;
    this.dial = dial;
    this.dialBackground = dialBackground;
    this.headerLayout = headerLayout;
    this.knob = knob;
    this.lockCircle = lockCircle;
    this.password = password;
    this.passwordTextInputLayout = passwordTextInputLayout;
    this.top = top;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppLockBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root is built without container layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout root instead of the parent, which bind
    // needs; parent must be non-null when attachToParent is true because addView is then called on
    // it.
    View root = inflater.inflate(R.layout.fragment_app_lock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppLockBinding bind(@NonNull View rootView) {
    // Stores the ID of the first missing view and breaks out to report it.
    int id;
    missingId: {
      // Lookups follow field-name order, which decides which ID is reported when several are
      // missing: with both alert and top absent, only alert appears in the message.
      TextView alert = rootView.findViewById(R.id.alert);
      if (alert == null) {
        id = R.id.alert;
        break missingId;
      }

      View blink = rootView.findViewById(R.id.blink);
      if (blink == null) {
        id = R.id.blink;
        break missingId;
      }

      RelativeLayout bottom = rootView.findViewById(R.id.bottom);
      if (bottom == null) {
        id = R.id.bottom;
        break missingId;
      }

      // No null check: the cast root always exists, and a root of any other class throws
      // ClassCastException here, before the remaining lookups run.
      FrameLayout coordinator = (FrameLayout) rootView;

      View dial = rootView.findViewById(R.id.dial);
      if (dial == null) {
        id = R.id.dial;
        break missingId;
      }

      View dialBackground = rootView.findViewById(R.id.dialBackground);
      if (dialBackground == null) {
        id = R.id.dialBackground;
        break missingId;
      }

      Toolbar headerLayout = rootView.findViewById(R.id.header_layout);
      if (headerLayout == null) {
        id = R.id.header_layout;
        break missingId;
      }

      View knob = rootView.findViewById(R.id.knob);
      if (knob == null) {
        id = R.id.knob;
        break missingId;
      }

      FrameLayout lockCircle = rootView.findViewById(R.id.lockCircle);
      if (lockCircle == null) {
        id = R.id.lockCircle;
        break missingId;
      }

      // The typed assignment casts the found view, so the layout must use the Material
      // TextInputEditText and TextInputLayout classes, or subclasses, for these two IDs.
      TextInputEditText password = rootView.findViewById(R.id.password);
      if (password == null) {
        id = R.id.password;
        break missingId;
      }

      TextInputLayout passwordTextInputLayout = rootView.findViewById(R.id.passwordTextInputLayout);
      if (passwordTextInputLayout == null) {
        id = R.id.passwordTextInputLayout;
        break missingId;
      }

      RelativeLayout top = rootView.findViewById(R.id.top);
      if (top == null) {
        id = R.id.top;
        break missingId;
      }

      return new FragmentAppLockBinding((FrameLayout) rootView, alert, blink, bottom, coordinator,
          dial, dialBackground, headerLayout, knob, lockCircle, password, passwordTextInputLayout,
          top);
    }
    // Reached only after a break; getResourceName expands the numeric id to its package, type and
    // entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
