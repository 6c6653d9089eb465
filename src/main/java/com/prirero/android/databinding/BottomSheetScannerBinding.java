/*
 * Binds the bottom_sheet_scanner layout, whose root is a NestedScrollView, to typed fields for the
 * close button and the header and nav frames. inflate creates the tree and calls bind, which
 * resolves the three children by ID and throws on the first one absent. The root is stored twice:
 * once as rootView for getRoot and once as bottomSheetNestedScrollView, so both fields refer to
 * the same object.
 */
package com.prirero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.prirero.android.R;

public final class BottomSheetScannerBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Not looked up by ID; bind assigns the root view itself here, so it is always identical to
   * getRoot().
   */
  @NonNull
  public final NestedScrollView bottomSheetNestedScrollView;

  @NonNull
  public final ImageButton closeSheetButton;

  @NonNull
  public final FrameLayout header;

  @NonNull
  public final FrameLayout nav;

  private BottomSheetScannerBinding(@NonNull NestedScrollView rootView,
      @NonNull NestedScrollView bottomSheetNestedScrollView,
      @NonNull ImageButton closeSheetButton, @NonNull FrameLayout header,
      @NonNull FrameLayout nav) {
    this.rootView = rootView;
    this.bottomSheetNestedScrollView = bottomSheetNestedScrollView;
    this.closeSheetButton = closeSheetButton;
    this.header = header;
    this.nav = nav;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetScannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the scroll view itself is returned and bound, not the parent.
    View root = inflater.inflate(R.layout.bottom_sheet_scanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetScannerBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of the wrong type throws ClassCastException
      // before any missing child is reported.
      NestedScrollView bottomSheetNestedScrollView = (NestedScrollView) rootView;

      // Lookups run closeSheetButton, header, nav; the first null breaks out with id naming it.
      id = R.id.closeSheetButton;
      ImageButton closeSheetButton = rootView.findViewById(id);
      if (closeSheetButton == null) {
        break missingId;
      }

      id = R.id.header;
      FrameLayout header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }

      id = R.id.nav;
      FrameLayout nav = rootView.findViewById(id);
      if (nav == null) {
        break missingId;
      }

      // Both the rootView and bottomSheetNestedScrollView arguments are the same root object.
      return new BottomSheetScannerBinding((NestedScrollView) rootView, bottomSheetNestedScrollView,
          closeSheetButton, header, nav);
    }
    // id names the first missing child; it is never the root, because the root is not looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
