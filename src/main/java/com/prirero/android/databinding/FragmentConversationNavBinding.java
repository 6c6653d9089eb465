/*
 * Wraps the conversation screen layout, rooted in a ConstraintLayout, exposing its edit field,
 * button container, list, spacer and toolbar as typed final fields. inflate creates the view tree
 * and passes it to bind. bind resolves each child by ID and either builds the object or throws,
 * naming the first child it could not find. After construction the holder keeps its references and
 * does not query the tree again.
 */
package com.prirero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.prirero.android.R;
import com.prirero.android.ui.elements.FlexibleLayout;
import com.prirero.android.ui.views.ActionEditTextView;

/**
 * Field order matches both the constructor parameters and bind's lookup order.
 */
public final class FragmentConversationNavBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ActionEditTextView actionEditText;

  @NonNull
  public final FlexibleLayout buttonContainer;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final Space marginSpacer;

  @NonNull
  public final LinearLayout toolbar;

  private FragmentConversationNavBinding(@NonNull ConstraintLayout rootView,
      @NonNull ActionEditTextView actionEditText, @NonNull FlexibleLayout buttonContainer,
      @NonNull RecyclerView list, @NonNull Space marginSpacer, @NonNull LinearLayout toolbar) {
    this.rootView = rootView;
    this.actionEditText = actionEditText;
    this.buttonContainer = buttonContainer;
    this.list = list;
    this.marginSpacer = marginSpacer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConversationNavBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConversationNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when attaching, so the returned View is the layout root
    // rather than the parent.
    View root = inflater.inflate(R.layout.fragment_conversation_nav, parent, false);
    // A null parent with attachToParent true makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConversationNavBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // Lookups stop at the first null result; for instance, if both list and toolbar are absent,
    // the error reports list, because it is checked first.
    missingId: {
      id = R.id.action_edit_text;
      ActionEditTextView actionEditText = rootView.findViewById(id);
      if (actionEditText == null) {
        break missingId;
      }

      id = R.id.button_container;
      FlexibleLayout buttonContainer = rootView.findViewById(id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      // findViewById searches the root and all its descendants, so these IDs may sit at any depth
      // in the tree.
      id = R.id.marginSpacer;
      Space marginSpacer = rootView.findViewById(id);
      if (marginSpacer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      LinearLayout toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout makes this cast throw ClassCastException.
      return new FragmentConversationNavBinding((ConstraintLayout) rootView, actionEditText,
          buttonContainer, list, marginSpacer, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
