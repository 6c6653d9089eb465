/*
 * Gives the agenda navigation screen typed access to its LinearLayout root and seven child views:
 * a filter chip, a spinner container, a CalendarPicker, a loading ProgressBar, an empty-state
 * image and description, and a ViewPager for sessions. Callers inflate through either overload,
 * which hands the fresh root to bind. bind resolves the children one by one and fails fast on the
 * first missing ID, so a returned binding has every field non-null.
 */
package com.prirero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.chip.Chip;
import com.prirero.android.R;
import com.prirero.android.ui.views.agenda.CalendarPicker;

public final class FragmentAgendaNavBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Chip appliedFiltersChip;

  @NonNull
  public final FrameLayout containerWithSpinner;

  /**
   * A view with ID flCalendar of any class other than CalendarPicker or a subclass makes bind
   * throw ClassCastException at its lookup.
   */
  @NonNull
  public final CalendarPicker flCalendar;

  @NonNull
  public final ProgressBar loadingProgressBar;

  @NonNull
  public final TextView noDataDescription;

  @NonNull
  public final ImageView noDataImage;

  @NonNull
  public final ViewPager sessionsPager;

  private FragmentAgendaNavBinding(@NonNull LinearLayout rootView,
      @NonNull Chip appliedFiltersChip, @NonNull FrameLayout containerWithSpinner,
      @NonNull CalendarPicker flCalendar, @NonNull ProgressBar loadingProgressBar,
      @NonNull TextView noDataDescription, @NonNull ImageView noDataImage,
      @NonNull ViewPager sessionsPager) {
    this.rootView = rootView;
    this.appliedFiltersChip = appliedFiltersChip;
    this.containerWithSpinner = containerWithSpinner;
    this.flCalendar = flCalendar;
    this.loadingProgressBar = loadingProgressBar;
    this.noDataDescription = noDataDescription;
    this.noDataImage = noDataImage;
    this.sessionsPager = sessionsPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAgendaNavBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching; the caller adds the root to a container later if
    // needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAgendaNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false so that inflate returns this layout's own root;
    // attaching, when asked, is done by the explicit addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_agenda_nav, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAgendaNavBinding bind(@NonNull View rootView) {
    // Stores the ID of the first missing view and breaks out to report it.
    int id;
    missingId: {
      // Each lookup searches rootView and its descendants; assigning the result to a typed local
      // also casts it, so an ID bound to a view of another class fails here rather than later.
      Chip appliedFiltersChip = rootView.findViewById(R.id.appliedFiltersChip);
      if (appliedFiltersChip == null) {
        id = R.id.appliedFiltersChip;
        break missingId;
      }

      // Example: with appliedFiltersChip present and container_with_spinner absent, id becomes
      // R.id.container_with_spinner and the five remaining lookups are skipped.
      FrameLayout containerWithSpinner = rootView.findViewById(R.id.container_with_spinner);
      if (containerWithSpinner == null) {
        id = R.id.container_with_spinner;
        break missingId;
      }

      CalendarPicker flCalendar = rootView.findViewById(R.id.flCalendar);
      if (flCalendar == null) {
        id = R.id.flCalendar;
        break missingId;
      }

      ProgressBar loadingProgressBar = rootView.findViewById(R.id.loading_progressBar);
      if (loadingProgressBar == null) {
        id = R.id.loading_progressBar;
        break missingId;
      }

      TextView noDataDescription = rootView.findViewById(R.id.noDataDescription);
      if (noDataDescription == null) {
        id = R.id.noDataDescription;
        break missingId;
      }

      ImageView noDataImage = rootView.findViewById(R.id.noDataImage);
      if (noDataImage == null) {
        id = R.id.noDataImage;
        break missingId;
      }

      ViewPager sessionsPager = rootView.findViewById(R.id.sessions_pager);
      if (sessionsPager == null) {
        id = R.id.sessions_pager;
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the root cast throws ClassCastException
      // unless rootView is a LinearLayout.
      return new FragmentAgendaNavBinding((LinearLayout) rootView, appliedFiltersChip,
          containerWithSpinner, flCalendar, loadingProgressBar, noDataDescription, noDataImage,
          sessionsPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
