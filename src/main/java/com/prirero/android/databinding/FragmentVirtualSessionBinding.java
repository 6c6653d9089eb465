/*
 * Binds the fragment_virtual_session layout, exposing a ConstraintLayout root and eighteen typed
 * children, which include custom views such as ClappingView, CountdownTimerView and
 * PrireRoPlayerView next to platform and library widgets. Both inflate overloads hand the inflated
 * root to bind. bind performs eighteen id lookups in field order, and seventeen of them are
 * required: a miss aborts the whole binding with an exception naming that id. The one exception is
 * top_of_view, which is stored even when absent, so topOfView is the only field callers must
 * null-check. Instances hold references into a single inflated hierarchy and are immutable once
 * built.
 */
package com.prirero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.tabs.TabLayout;
import com.prirero.android.R;
import com.prirero.android.ui.layouts.ClappingView;
import com.prirero.android.ui.layouts.CountdownTimerView;
import com.prirero.player.view.PrireRoPlayerView;

public final class FragmentVirtualSessionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView answeringNowText;

  @NonNull
  public final ConstraintLayout bottomBar;

  @NonNull
  public final Button buttonSendQuestion;

  @NonNull
  public final MaterialCheckBox checkBoxAnonymous;

  @NonNull
  public final ClappingView clappingView;

  @NonNull
  public final CountdownTimerView countdownTimerView;

  @NonNull
  public final MaterialCardView highlightedQuestionCard;

  @NonNull
  public final ImageView participantImage;

  /**
   * A ConstraintLayout Barrier, a helper view used for positioning. Here it is bound and required
   * like any drawn view.
   */
  @NonNull
  public final Barrier participantImageAndNameBarrier;

  @NonNull
  public final TextView participantName;

  @NonNull
  public final PrireRoPlayerView playerView;

  @NonNull
  public final TextView questionText;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final EditText textInput;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The one nullable field. bind stores whatever findViewById returned, so this is null when the
   * inflated layout has no top_of_view view, and callers must check it before use.
   */
  @Nullable
  public final Barrier topOfView;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final TextView whoIsWatchingTv;

  /**
   * Parameter order mirrors field order, and topOfView is the only argument allowed to be null.
   */
  private FragmentVirtualSessionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView answeringNowText, @NonNull ConstraintLayout bottomBar,
      @NonNull Button buttonSendQuestion, @NonNull MaterialCheckBox checkBoxAnonymous,
      @NonNull ClappingView clappingView, @NonNull CountdownTimerView countdownTimerView,
      @NonNull MaterialCardView highlightedQuestionCard, @NonNull ImageView participantImage,
      @NonNull Barrier participantImageAndNameBarrier, @NonNull TextView participantName,
      @NonNull PrireRoPlayerView playerView, @NonNull TextView questionText,
      @NonNull TabLayout tabLayout, @NonNull EditText textInput, @NonNull Toolbar toolbar,
      @Nullable Barrier topOfView, @NonNull ViewPager viewPager,
      @NonNull TextView whoIsWatchingTv) {
    this.rootView = rootView;
    this.answeringNowText = answeringNowText;
    this.bottomBar = bottomBar;
    this.buttonSendQuestion = buttonSendQuestion;
    this.checkBoxAnonymous = checkBoxAnonymous;
    this.clappingView = clappingView;
    this.countdownTimerView = countdownTimerView;
    this.highlightedQuestionCard = highlightedQuestionCard;
    this.participantImage = participantImage;
    this.participantImageAndNameBarrier = participantImageAndNameBarrier;
    this.participantName = participantName;
    this.playerView = playerView;
    this.questionText = questionText;
    this.tabLayout = tabLayout;
    this.textInput = textInput;
    this.toolbar = toolbar;
    this.topOfView = topOfView;
    this.viewPager = viewPager;
    this.whoIsWatchingTv = whoIsWatchingTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVirtualSessionBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment; the caller attaches the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVirtualSessionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always off here and done manually below, so the root handed to bind is the
    // layout's own view. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_virtual_session, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVirtualSessionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view.
    int id;
    // Labelled block: any guarded lookup that returns null breaks out with id holding that view's
    // id, and the code after the block turns it into an exception.
    missingId: {
      // Layout ids are snake_case while fields are camelCase; for example, answering_now_text
      // feeds answeringNowText.
      id = R.id.answering_now_text;
      TextView answeringNowText = rootView.findViewById(id);
      if (answeringNowText == null) {
        break missingId;
      }

      id = R.id.bottom_bar;
      ConstraintLayout bottomBar = rootView.findViewById(id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.button_send_question;
      Button buttonSendQuestion = rootView.findViewById(id);
      if (buttonSendQuestion == null) {
        break missingId;
      }

      id = R.id.check_box_anonymous;
      MaterialCheckBox checkBoxAnonymous = rootView.findViewById(id);
      if (checkBoxAnonymous == null) {
        break missingId;
      }

      id = R.id.clapping_view;
      ClappingView clappingView = rootView.findViewById(id);
      if (clappingView == null) {
        break missingId;
      }

      id = R.id.countdown_timer_view;
      CountdownTimerView countdownTimerView = rootView.findViewById(id);
      if (countdownTimerView == null) {
        break missingId;
      }

      id = R.id.highlighted_question_card;
      MaterialCardView highlightedQuestionCard = rootView.findViewById(id);
      if (highlightedQuestionCard == null) {
        break missingId;
      }

      id = R.id.participant_image;
      ImageView participantImage = rootView.findViewById(id);
      if (participantImage == null) {
        break missingId;
      }

      id = R.id.participant_image_and_name_barrier;
      Barrier participantImageAndNameBarrier = rootView.findViewById(id);
      if (participantImageAndNameBarrier == null) {
        break missingId;
      }

      id = R.id.participant_name;
      TextView participantName = rootView.findViewById(id);
      if (participantName == null) {
        break missingId;
      }

      id = R.id.player_view;
      PrireRoPlayerView playerView = rootView.findViewById(id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.question_text;
      TextView questionText = rootView.findViewById(id);
      if (questionText == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.text_input;
      EditText textInput = rootView.findViewById(id);
      if (textInput == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // Unlike every other lookup here, this one has no null check, so a missing top_of_view does
      // not stop the binding. Since id is overwritten on the very next step, this id can never be
      // the one reported in the exception.
      id = R.id.top_of_view;
      Barrier topOfView = rootView.findViewById(id);

      id = R.id.view_pager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.who_is_watching_tv;
      TextView whoIsWatchingTv = rootView.findViewById(id);
      if (whoIsWatchingTv == null) {
        break missingId;
      }

      // Reached only after all seventeen required views were found. The cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new FragmentVirtualSessionBinding((ConstraintLayout) rootView, answeringNowText,
          bottomBar, buttonSendQuestion, checkBoxAnonymous, clappingView, countdownTimerView,
          highlightedQuestionCard, participantImage, participantImageAndNameBarrier, participantName,
          playerView, questionText, tabLayout, textInput, toolbar, topOfView, viewPager,
          whoIsWatchingTv);
    }
    // getResourceName makes the message show the id's package:type/entry name instead of a raw
    // int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
