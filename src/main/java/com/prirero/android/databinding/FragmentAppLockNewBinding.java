/*
 * Binds a lock screen layout whose FrameLayout root holds top and bottom RelativeLayouts and a
 * content LinearLayout with title and description TextViews. It also holds the lock circle with
 * its dial, dial background, knob and blink views, and two password fields, each with a
 * TextInputLayout. Inflation goes through bind, which looks up fourteen children in a fixed order
 * and throws a NullPointerException naming the first one absent, so a returned binding never holds
 * a null field. The coordinator field is the root itself.
 */
package com.prirero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.prirero.android.R;

public final class FragmentAppLockNewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View blink;

  @NonNull
  public final RelativeLayout bottom;

  @NonNull
  public final LinearLayout contentLayout;

  /**
   * Same object as rootView, filled from the cast root in bind rather than by ID.
   */
  @NonNull
  public final FrameLayout coordinator;

  @NonNull
  public final View dial;

  @NonNull
  public final View dialBackground;

  @NonNull
  public final View knob;

  @NonNull
  public final FrameLayout lockCircle;

  @NonNull
  public final TextView lockDescription;

  @NonNull
  public final TextView lockTitle;

  @NonNull
  public final TextInputEditText password;

  /**
   * Bound from ID password_confirm while password uses ID password; both share one type, so
   * swapping the IDs in the layout would swap these fields without any error.
   */
  @NonNull
  public final TextInputEditText passwordConfirm;

  @NonNull
  public final TextInputLayout passwordConfirmTextInputLayout;

  @NonNull
  public final TextInputLayout passwordTextInputLayout;

  @NonNull
  public final RelativeLayout top;

  private FragmentAppLockNewBinding(@NonNull FrameLayout rootView, @NonNull View blink,
      @NonNull RelativeLayout bottom, @NonNull LinearLayout contentLayout,
      @NonNull FrameLayout coordinator, @NonNull View dial, @NonNull View dialBackground,
      @NonNull View knob, @NonNull FrameLayout lockCircle, @NonNull TextView lockDescription,
      @NonNull TextView lockTitle, @NonNull TextInputEditText password,
      @NonNull TextInputEditText passwordConfirm,
      @NonNull TextInputLayout passwordConfirmTextInputLayout,
      @NonNull TextInputLayout passwordTextInputLayout, @NonNull RelativeLayout top) {
    this.rootView = rootView;
    this.blink = blink;
    this.bottom = bottom;
    this.contentLayout = contentLayout;
    this.coordinator = coordinator;
    this.dial = dial;
    this.dialBackground = dialBackground;
    this.knob = knob;
    this.lockCircle = lockCircle;
    this.lockDescription = lockDescription;
    this.lockTitle = lockTitle;
    this.password = password;
    this.passwordConfirm = passwordConfirm;
    this.passwordConfirmTextInputLayout = passwordConfirmTextInputLayout;
    this.passwordTextInputLayout = passwordTextInputLayout;
    this.top = top;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppLockNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, leaving the root detached and without container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppLockNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is told not to attach so it returns the layout root; when attachToParent is true the
    // root is added by addView below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_app_lock_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppLockNewBinding bind(@NonNull View rootView) {
    // Stores the ID of the first missing view and breaks out to report it.
    int id;
    missingId: {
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

      // Example: if blink and bottom exist but content_layout does not, id is set to
      // R.id.content_layout and the break skips the root cast and the eleven lookups after it.
      LinearLayout contentLayout = rootView.findViewById(R.id.content_layout);
      if (contentLayout == null) {
        id = R.id.content_layout;
        break missingId;
      }

      // The cast runs after the first three lookups, so a root that is not a FrameLayout throws
      // ClassCastException only once blink, bottom and content_layout were all found.
      FrameLayout coordinator = (FrameLayout) rootView;

      // View-typed lookups accept any view class; only their presence is checked.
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

      TextView lockDescription = rootView.findViewById(R.id.lock_description);
      if (lockDescription == null) {
        id = R.id.lock_description;
        break missingId;
      }

      TextView lockTitle = rootView.findViewById(R.id.lock_title);
      if (lockTitle == null) {
        id = R.id.lock_title;
        break missingId;
      }

      TextInputEditText password = rootView.findViewById(R.id.password);
      if (password == null) {
        id = R.id.password;
        break missingId;
      }

      TextInputEditText passwordConfirm = rootView.findViewById(R.id.password_confirm);
      if (passwordConfirm == null) {
        id = R.id.password_confirm;
        break missingId;
      }

      // The confirmation layout is checked before the main password layout, following field-name
      // order, so if both are missing the message names passwordConfirmTextInputLayout.
      TextInputLayout passwordConfirmTextInputLayout = rootView.findViewById(R.id.passwordConfirmTextInputLayout);
      if (passwordConfirmTextInputLayout == null) {
        id = R.id.passwordConfirmTextInputLayout;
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

      return new FragmentAppLockNewBinding((FrameLayout) rootView, blink, bottom, contentLayout,
          coordinator, dial, dialBackground, knob, lockCircle, lockDescription, lockTitle, password,
          passwordConfirm, passwordConfirmTextInputLayout, passwordTextInputLayout, top);
    }
    // Converts the recorded id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
