/*
 * Holds typed references to the agenda list screen, whose FrameLayout root carries a RecyclerView,
 * an empty-state image and description, and a ProgressBar. The inflate overloads build the view
 * tree and pass its root to bind. bind checks the four looked-up children in turn and throws on
 * the first one absent, while the root itself fills two fields.
 */
package com.prirero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.prirero.android.R;

public final class FragmentAgendaListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as the root view; bind assigns the cast root here instead of looking it up, so it
   * can never be reported missing.
   */
  @NonNull
  public final FrameLayout containerWithPlaceholder;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView noDataDescription;

  @NonNull
  public final ImageView noDataImage;

  @NonNull
  public final ProgressBar progressBar;

  private FragmentAgendaListBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout containerWithPlaceholder, @NonNull RecyclerView list,
      @NonNull TextView noDataDescription, @NonNull ImageView noDataImage,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.containerWithPlaceholder = containerWithPlaceholder;
    this.list = list;
    this.noDataDescription = noDataDescription;
    this.noDataImage = noDataImage;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAgendaListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent no layout params come from a container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAgendaListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the returned view is this layout's root even when a parent is
    // given; the parent only shapes layout params and must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_agenda_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAgendaListBinding bind(@NonNull View rootView) {
    // Stores the ID of the first missing view and breaks out to report it.
    int id;
    missingId: {
      // The root doubles as this container, so no lookup or null check is needed; a root that is
      // not a FrameLayout fails here with ClassCastException.
      FrameLayout containerWithPlaceholder = (FrameLayout) rootView;
      RecyclerView list = rootView.findViewById(R.id.list);
      if (list == null) {
        id = R.id.list;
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

      ProgressBar progressBar = rootView.findViewById(R.id.progressBar);
      if (progressBar == null) {
        id = R.id.progressBar;
        break missingId;
      }

      return new FragmentAgendaListBinding((FrameLayout) rootView, containerWithPlaceholder, list,
          noDataDescription, noDataImage, progressBar);
    }
    // Example: if list is found but noDataDescription is not, id holds R.id.noDataDescription, the
    // image and progress bar are never checked, and the message carries that ID's full resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
