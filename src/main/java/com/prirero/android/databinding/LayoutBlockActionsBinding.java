package com.prirero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.prirero.android.R;

/**
 * A view binding class for the layout {@code R.layout#layout_block_actions}.
 * <p>
 * You should use the static {@link #inflate} or {@link #bind} methods to construct instances of this class for use in your code.
 */
public final class LayoutBlockActionsBinding implements ViewBinding {

    /**
     * Kept private and exposed only through getRoot, typed as the RelativeLayout that bind casts
     * the root to.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final AppCompatImageView ivActionIcon;

    @NonNull
    public final TextView tvActionLabel;

    private LayoutBlockActionsBinding(@NonNull RelativeLayout rootView,
            @NonNull AppCompatImageView ivActionIcon,
            @NonNull TextView tvActionLabel) {
        this.rootView = rootView;
        this.ivActionIcon = ivActionIcon;
        this.tvActionLabel = tvActionLabel;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate a new binding instance for the layout {@code R.layout#layout_block_actions}.<br>
     * <p>
     * The root is not attached to any parent, as with {@link #inflate(LayoutInflater, ViewGroup, boolean)} given {@code null} and {@code false}.
     */
    @NonNull
    public static LayoutBlockActionsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate a new binding instance for the layout {@code R.layout#layout_block_actions}.<br>
     * <p>
     * The root is added to {@code parent} when {@code attachToParent} is set.
     */
    @NonNull
    public static LayoutBlockActionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params from it. Adding the
        // view is left to the flag below.
        View root = inflater.inflate(R.layout.layout_block_actions, parent, false);
        // If the flag is true and the parent is null, addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind a new binding instance from an already inflated view for the layout {@code R.layout#layout_block_actions}.<br>
     * <p>
     * This should be used when you already have a reference to the inflated layout, and you want the root binding class to find all the
     * child views inside it for you.
     */
    @NonNull
    public static LayoutBlockActionsBinding bind(@NonNull View rootView) {
        int id;
        // The icon is checked before the label. If both are absent, only ivActionIcon is named in
        // the exception.
        missingId: {
            id = R.id.ivActionIcon;
            // The found view must be an AppCompatImageView. Any other class fails the implicit
            // cast with ClassCastException.
            AppCompatImageView ivActionIcon = rootView.findViewById(id);
            if (ivActionIcon == null) {
                break missingId;
            }

            id = R.id.tvActionLabel;
            TextView tvActionLabel = rootView.findViewById(id);
            if (tvActionLabel == null) {
                break missingId;
            }

            // This is reached only once both children are found. It throws ClassCastException if
            // rootView is not a RelativeLayout.
            return new LayoutBlockActionsBinding((RelativeLayout) rootView, ivActionIcon, tvActionLabel);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
