package com.prirero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prirero.android.R;

/**
 * A view binding class for the layout {@code R.layout#header_filters}.
 * <p>
 * You should use the static {@link #inflate} or {@link #bind} methods to construct instances of this class for use in your code.
 */
public final class HeaderFiltersBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout headerFilterLayout;

    @NonNull
    public final HorizontalScrollView headerFilterScrollView;

    /**
     * This is the same object as rootView. The layout's root carries this id, so it is never
     * searched for.
     */
    @NonNull
    public final LinearLayout headerFiltersContainer;

    private HeaderFiltersBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout headerFilterLayout,
            @NonNull HorizontalScrollView headerFilterScrollView,
            @NonNull LinearLayout headerFiltersContainer) {
        this.rootView = rootView;
        this.headerFilterLayout = headerFilterLayout;
        this.headerFilterScrollView = headerFilterScrollView;
        this.headerFiltersContainer = headerFiltersContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate a new binding instance for the layout {@code R.layout#header_filters}.<br>
     * <p>
     * The root is not attached to any parent, as with {@link #inflate(LayoutInflater, ViewGroup, boolean)} given {@code null} and {@code false}.
     */
    @NonNull
    public static HeaderFiltersBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate a new binding instance for the layout {@code R.layout#header_filters}.<br>
     * <p>
     * The root is added to {@code parent} when {@code attachToParent} is set.
     */
    @NonNull
    public static HeaderFiltersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params from it. Adding the
        // view is left to the flag below.
        View root = inflater.inflate(R.layout.header_filters, parent, false);
        // If the flag is true and the parent is null, addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind a new binding instance from an already inflated view for the layout {@code R.layout#header_filters}.<br>
     * <p>
     * This should be used when you already have a reference to the inflated layout, and you want the root binding class to find all the
     * child views inside it for you.
     */
    @NonNull
    public static HeaderFiltersBinding bind(@NonNull View rootView) {
        int id;
        // id always holds the last id looked up, so a break reports the first missing view. Only
        // the two children are searched for.
        missingId: {
            id = R.id.header_filter_layout;
            LinearLayout headerFilterLayout = rootView.findViewById(id);
            if (headerFilterLayout == null) {
                break missingId;
            }

            id = R.id.header_filter_scroll_view;
            HorizontalScrollView headerFilterScrollView = rootView.findViewById(id);
            if (headerFilterScrollView == null) {
                break missingId;
            }

            // There is no lookup here, because the root itself is the container. It cannot be
            // null, and this line fails only with ClassCastException if the root is not a
            // LinearLayout.
            LinearLayout headerFiltersContainer = (LinearLayout) rootView;

            // rootView and headerFiltersContainer are passed as the same reference.
            return new HeaderFiltersBinding((LinearLayout) rootView, headerFilterLayout, headerFilterScrollView, headerFiltersContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
