/*
 * Binds the fragment_account_login_manual_activation layout, rooted in a LinearLayout, and exposes
 * its email field, the field's TextInputLayout, the form and policy containers, the button and the
 * progress bar as final fields. Both inflate methods inflate the layout and pass the root to bind,
 * which can also be called directly on an existing view. bind resolves every child or throws, so a
 * returned instance is complete. getRoot returns the root passed to bind.
 */
package com.prirero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.prirero.android.R;

public final class FragmentAccountLoginManualActivationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final EditText emailEditText;

  @NonNull
  public final TextInputLayout emailTextInput;

  @NonNull
  public final LinearLayout formContainer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout prireRoPolicyContainer;

  private FragmentAccountLoginManualActivationBinding(@NonNull LinearLayout rootView,
      @NonNull Button button, @NonNull EditText emailEditText,
      @NonNull TextInputLayout emailTextInput, @NonNull LinearLayout formContainer,
      @NonNull ProgressBar progressBar, @NonNull LinearLayout prireRoPolicyContainer) {
    this.rootView = rootView;
    this.button = button;
    this.emailEditText = emailEditText;
    this.emailTextInput = emailTextInput;
    this.formContainer = formContainer;
    this.progressBar = progressBar;
    this.prireRoPolicyContainer = prireRoPolicyContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountLoginManualActivationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountLoginManualActivationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters at this point; attaching happens in the next
    // step, so the returned view is the layout root that bind expects.
    View root = inflater.inflate(R.layout.fragment_account_login_manual_activation, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent fails here with NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountLoginManualActivationBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block acts as an early exit: the first lookup that returns null breaks out with
    // id still holding that view's ID, and later lookups are skipped.
    missingId: {
      id = R.id.button;
      Button button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      // findViewById searches the whole subtree from rootView, so the EditText is found whether or
      // not it is nested inside emailTextInput; the two are kept as separate references.
      id = R.id.emailEditText;
      EditText emailEditText = rootView.findViewById(id);
      if (emailEditText == null) {
        break missingId;
      }

      id = R.id.emailTextInput;
      TextInputLayout emailTextInput = rootView.findViewById(id);
      if (emailTextInput == null) {
        break missingId;
      }

      id = R.id.formContainer;
      LinearLayout formContainer = rootView.findViewById(id);
      if (formContainer == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.prireRoPolicyContainer;
      LinearLayout prireRoPolicyContainer = rootView.findViewById(id);
      if (prireRoPolicyContainer == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; the cast requires the root itself to be a
      // LinearLayout.
      return new FragmentAccountLoginManualActivationBinding((LinearLayout) rootView, button,
          emailEditText, emailTextInput, formContainer, progressBar, prireRoPolicyContainer);
    }
    // Converts the numeric ID left by the failed lookup into its resource name so the message
    // names the missing view, for example one ending in id/emailEditText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
