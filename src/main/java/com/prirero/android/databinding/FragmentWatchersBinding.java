package com.prirero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.prirero.android.R;

/**
 * A view binding class for the layout {@code R.layout#fragment_watchers}.
 * <p>
 * You should use the static {@link #inflate} or {@link #bind} methods to construct instances of this class for use in your code.
 */
public final class FragmentWatchersBinding implements ViewBinding {

    /**
     * Kept private and exposed only through getRoot, typed as the ConstraintLayout that bind casts
     * the root to.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView emptyView;

    @NonNull
    public final RecyclerView recyclerView;

    private FragmentWatchersBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView emptyView,
            @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.emptyView = emptyView;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate a new binding instance for the layout {@code R.layout#fragment_watchers}.<br>
     * <p>
     * The root is not attached to any parent, as with {@link #inflate(LayoutInflater, ViewGroup, boolean)} given {@code null} and {@code false}.
     */
    @NonNull
    public static FragmentWatchersBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate a new binding instance for the layout {@code R.layout#fragment_watchers}.<br>
     * <p>
     * The root is added to {@code parent} when {@code attachToParent} is set.
     */
    @NonNull
    public static FragmentWatchersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed but attach is false. The inflater can then build layout params from
        // the parent, while the flag below decides whether the view is added. With a null parent,
        // the root's own layout attributes get no params.
        View root = inflater.inflate(R.layout.fragment_watchers, parent, false);
        // If the flag is true and the parent is null, addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind a new binding instance from an already inflated view for the layout {@code R.layout#fragment_watchers}.<br>
     * <p>
     * This should be used when you already have a reference to the inflated layout, and you want the root binding class to find all the
     * child views inside it for you.
     */
    @NonNull
    public static FragmentWatchersBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup sets id before it searches, so after a break id holds the first view that
        // was not found and the message names it. Views after that one are not checked.
        missingId: {
            id = R.id.empty_view;
            TextView emptyView = rootView.findViewById(id);
            if (emptyView == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            // This is reached only once both children are found. It throws ClassCastException if
            // rootView is not a ConstraintLayout.
            return new FragmentWatchersBinding((ConstraintLayout) rootView, emptyView, recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
