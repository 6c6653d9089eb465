package com.prirero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prirero.android.R;

/**
 * A view binding class for the layout {@code R.layout#horizontal_line}.
 * <p>
 * You should use the static {@link #inflate} or {@link #bind} methods to construct instances of this class for use in your code.
 */
public final class HorizontalLineBinding implements ViewBinding {

    /**
     * A plain View, because this layout has no children to look up.
     */
    @NonNull
    private final View rootView;

    /**
     * This is the same reference as rootView, because the layout is one view.
     */
    @NonNull
    public final View horizontalLine;

    private HorizontalLineBinding(@NonNull View rootView, @NonNull View horizontalLine) {
        this.rootView = rootView;
        this.horizontalLine = horizontalLine;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * Inflate a new binding instance for the layout {@code R.layout#horizontal_line}.<br>
     * <p>
     * The root is not attached to any parent, as with {@link #inflate(LayoutInflater, ViewGroup, boolean)} given {@code null} and {@code false}.
     */
    @NonNull
    public static HorizontalLineBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate a new binding instance for the layout {@code R.layout#horizontal_line}.<br>
     * <p>
     * The root is added to {@code parent} when {@code attachToParent} is set.
     */
    @NonNull
    public static HorizontalLineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params from it. Adding the
        // view is left to the flag below.
        View root = inflater.inflate(R.layout.horizontal_line, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind a new binding instance from an already inflated view for the layout {@code R.layout#horizontal_line}.<br>
     * <p>
     * This should be used when you already have a reference to the inflated layout, and you want the root binding class to find all the
     * child views inside it for you.
     */
    @NonNull
    public static HorizontalLineBinding bind(@NonNull View rootView) {
        // No child lookup is made, so this is the only null guard. It throws with the message
        // "rootView" instead of failing later.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // This is an alias of the root, with no search and no cast.
        View horizontalLine = rootView;

        return new HorizontalLineBinding(rootView, horizontalLine);
    }
}
