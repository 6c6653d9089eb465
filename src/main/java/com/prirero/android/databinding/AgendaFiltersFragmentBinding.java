package com.prirero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prirero.android.R;

/**
 * The type Agenda filters fragment binding.
 *
 */
public final class AgendaFiltersFragmentBinding implements ViewBinding {
  /**
   * The root is the ScrollView from the layout file; getRoot hands back this same instance.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout agendaFilterBottomBar;

  @NonNull
  public final Button agendaFiltersApply;

  @NonNull
  public final TextView agendaFiltersClearAll;

  @NonNull
  public final LinearLayout filtersList;

  private AgendaFiltersFragmentBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout agendaFilterBottomBar, @NonNull Button agendaFiltersApply,
      @NonNull TextView agendaFiltersClearAll, @NonNull LinearLayout filtersList) {
    this.rootView = rootView;
    this.agendaFilterBottomBar = agendaFilterBottomBar;
    this.agendaFiltersApply = agendaFiltersApply;
    this.agendaFiltersClearAll = agendaFiltersClearAll;
    this.filtersList = filtersList;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflate agenda filters fragment binding.
   *
   * @param inflater the inflater
   * @return the agenda filters fragment binding
   */
  @NonNull
  public static AgendaFiltersFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes go unused until a container sets
    // params.
    return inflate(inflater, null, false);
  }

  /**
   * Inflate agenda filters fragment binding.
   *
   * @param inflater the inflater
   * @param parent the parent
   * @param attachToParent the attach to parent
   * @return the agenda filters fragment binding
   */
  @NonNull
  public static AgendaFiltersFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. The inflater returns the new view, not the parent,
    // which is what bind must receive.
    View root = inflater.inflate(R.layout.agenda_filters_fragment, parent, false);
    // A null parent here throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind agenda filters fragment binding.
   *
   * @param rootView the root view
   * @return the agenda filters fragment binding
   */
  @NonNull
  public static AgendaFiltersFragmentBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      id = R.id.agenda_filter_bottom_bar;
      // The search includes the root and all its descendants, so the view may sit at any depth.
      LinearLayout agendaFilterBottomBar = rootView.findViewById(id);
      if (agendaFilterBottomBar == null) {
        break missingId;
      }

      id = R.id.agenda_filters_apply;
      // A view with this id that is not a Button throws ClassCastException, not the missing-view
      // error.
      Button agendaFiltersApply = rootView.findViewById(id);
      if (agendaFiltersApply == null) {
        break missingId;
      }

      id = R.id.agenda_filters_clear_all;
      // Typed as TextView, so a Button or any other TextView subclass with this id also binds.
      TextView agendaFiltersClearAll = rootView.findViewById(id);
      if (agendaFiltersClearAll == null) {
        break missingId;
      }

      id = R.id.filtersList;
      LinearLayout filtersList = rootView.findViewById(id);
      if (filtersList == null) {
        break missingId;
      }

      // The root must be a ScrollView. This cast runs only after all four children were found.
      return new AgendaFiltersFragmentBinding((ScrollView) rootView, agendaFilterBottomBar,
          agendaFiltersApply, agendaFiltersClearAll, filtersList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
