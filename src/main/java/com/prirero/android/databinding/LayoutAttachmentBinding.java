package com.prirero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.prirero.android.R;

/**
 * A view binding class for the layout {@code R.layout#layout_attachment}.
 * <p>
 * You should use the static {@link #inflate} or {@link #bind} methods to construct instances of this class for use in your code.
 */
public final class LayoutAttachmentBinding implements ViewBinding {

    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final AppCompatImageView ivIcon;

    @NonNull
    public final LinearLayout textContainer;

    @NonNull
    public final TextView tvDescription;

    @NonNull
    public final TextView tvTitle;

    /**
     * This is the same object as rootView, because the card is the layout's root.
     */
    @NonNull
    public final MaterialCardView wrappingLayout;

    private LayoutAttachmentBinding(@NonNull MaterialCardView rootView,
            @NonNull AppCompatImageView ivIcon,
            @NonNull LinearLayout textContainer,
            @NonNull TextView tvDescription,
            @NonNull TextView tvTitle,
            @NonNull MaterialCardView wrappingLayout) {
        this.rootView = rootView;
        this.ivIcon = ivIcon;
        this.textContainer = textContainer;
        this.tvDescription = tvDescription;
        this.tvTitle = tvTitle;
        this.wrappingLayout = wrappingLayout;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    /**
     * Inflate a new binding instance for the layout {@code R.layout#layout_attachment}.<br>
     * <p>
     * The root is not attached to any parent, as with {@link #inflate(LayoutInflater, ViewGroup, boolean)} given {@code null} and {@code false}.
     */
    @NonNull
    public static LayoutAttachmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate a new binding instance for the layout {@code R.layout#layout_attachment}.<br>
     * <p>
     * The root is added to {@code parent} when {@code attachToParent} is set.
     */
    @NonNull
    public static LayoutAttachmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params from it. Adding the
        // view is left to the flag below.
        View root = inflater.inflate(R.layout.layout_attachment, parent, false);
        // If the flag is true and the parent is null, addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind a new binding instance from an already inflated view for the layout {@code R.layout#layout_attachment}.<br>
     * <p>
     * This should be used when you already have a reference to the inflated layout, and you want the root binding class to find all the
     * child views inside it for you.
     */
    @NonNull
    public static LayoutAttachmentBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in the order ivIcon, textContainer, tvDescription, tvTitle. The first one
        // absent ends the block and is the one named in the exception.
        missingId: {
            id = R.id.ivIcon;
            // The found view must be an AppCompatImageView. Any other class fails the implicit
            // cast with ClassCastException.
            AppCompatImageView ivIcon = rootView.findViewById(id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.textContainer;
            LinearLayout textContainer = rootView.findViewById(id);
            if (textContainer == null) {
                break missingId;
            }

            id = R.id.tvDescription;
            TextView tvDescription = rootView.findViewById(id);
            if (tvDescription == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            // The root cast comes after the lookups, so a missing child is reported before a wrong
            // root type would be.
            MaterialCardView wrappingLayout = (MaterialCardView) rootView;

            // rootView and wrappingLayout are passed as the same reference.
            return new LayoutAttachmentBinding((MaterialCardView) rootView, ivIcon, textContainer, tvDescription, tvTitle, wrappingLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
