/*
 * Binds the conversation-details layout, whose root is a ScrollView, to typed fields for its six
 * required child views. Callers either use inflate, which builds the view tree and then hands it
 * to bind, or call bind on a tree they already have. bind looks up each child by ID in a fixed
 * order and fails on the first one that is absent. The finished object holds only final references
 * and exposes the root through getRoot.
 */
package com.prirero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prirero.android.R;
import com.prirero.android.ui.views.PrireRoButton;
import com.prirero.android.ui.views.PrireRoEditText;

/**
 * Instances exist only through bind, so every field refers to a view that was found in the tree.
 */
public final class FragmentConversationDetailsNavBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final PrireRoEditText addParticipant;

  @NonNull
  public final PrireRoButton leave;

  @NonNull
  public final TextView membersCount;

  @NonNull
  public final TextView membersLabel;

  @NonNull
  public final LinearLayout participantsContainer;

  @NonNull
  public final PrireRoEditText rename;

  private FragmentConversationDetailsNavBinding(@NonNull ScrollView rootView,
      @NonNull PrireRoEditText addParticipant, @NonNull PrireRoButton leave,
      @NonNull TextView membersCount, @NonNull TextView membersLabel,
      @NonNull LinearLayout participantsContainer, @NonNull PrireRoEditText rename) {
    this.rootView = rootView;
    this.addParticipant = addParticipant;
    this.leave = leave;
    this.membersCount = membersCount;
    this.membersLabel = membersLabel;
    this.participantsContainer = participantsContainer;
    this.rename = rename;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConversationDetailsNavBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConversationDetailsNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attachToRoot false lets the inflater build layout parameters
    // for the root from the parent without adding it; attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_conversation_details_nav, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConversationDetailsNavBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // Checks run in declaration order, so id ends up holding the ID of the first lookup that
    // returned null, and the later views are not looked up.
    missingId: {
      id = R.id.addParticipant;
      PrireRoEditText addParticipant = rootView.findViewById(id);
      if (addParticipant == null) {
        break missingId;
      }

      id = R.id.leave;
      PrireRoButton leave = rootView.findViewById(id);
      if (leave == null) {
        break missingId;
      }

      id = R.id.membersCount;
      TextView membersCount = rootView.findViewById(id);
      if (membersCount == null) {
        break missingId;
      }

      id = R.id.membersLabel;
      TextView membersLabel = rootView.findViewById(id);
      if (membersLabel == null) {
        break missingId;
      }

      id = R.id.participantsContainer;
      LinearLayout participantsContainer = rootView.findViewById(id);
      if (participantsContainer == null) {
        break missingId;
      }

      id = R.id.rename;
      PrireRoEditText rename = rootView.findViewById(id);
      if (rename == null) {
        break missingId;
      }

      // The root itself must be a ScrollView, or this cast throws ClassCastException even though
      // all children were found.
      return new FragmentConversationDetailsNavBinding((ScrollView) rootView, addParticipant,
          leave, membersCount, membersLabel, participantsContainer, rename);
    }
    // getResourceName turns the numeric ID into the resource's full name so the message identifies
    // the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
