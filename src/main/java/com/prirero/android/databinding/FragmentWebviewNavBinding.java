package com.prirero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prirero.android.R;
import com.prirero.android.ui.elements.FlexibleLayout;

/**
 * A view binding class for the layout {@code R.layout#fragment_webview_nav}.
 * <p>
 * You should use the static {@link #inflate} or {@link #bind} methods to construct instances of this class for use in your code.
 */
public final class FragmentWebviewNavBinding implements ViewBinding {

    /**
     * Kept private and exposed only through getRoot, typed as the RelativeLayout that bind casts
     * the root to.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final FlexibleLayout buttonContainer;

    @NonNull
    public final LinearLayout toolbar;

    @NonNull
    public final FrameLayout webviewContainer;

    private FragmentWebviewNavBinding(@NonNull RelativeLayout rootView,
            @NonNull FlexibleLayout buttonContainer,
            @NonNull LinearLayout toolbar,
            @NonNull FrameLayout webviewContainer) {
        this.rootView = rootView;
        this.buttonContainer = buttonContainer;
        this.toolbar = toolbar;
        this.webviewContainer = webviewContainer;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate a new binding instance for the layout {@code R.layout#fragment_webview_nav}.<br>
     * <p>
     * The root is not attached to any parent, as with {@link #inflate(LayoutInflater, ViewGroup, boolean)} given {@code null} and {@code false}.
     */
    @NonNull
    public static FragmentWebviewNavBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate a new binding instance for the layout {@code R.layout#fragment_webview_nav}.<br>
     * <p>
     * The root is added to {@code parent} when {@code attachToParent} is set.
     */
    @NonNull
    public static FragmentWebviewNavBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params from it. Adding the
        // view is left to the flag below.
        View root = inflater.inflate(R.layout.fragment_webview_nav, parent, false);
        // If the flag is true and the parent is null, addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind a new binding instance from an already inflated view for the layout {@code R.layout#fragment_webview_nav}.<br>
     * <p>
     * This should be used when you already have a reference to the inflated layout, and you want the root binding class to find all the
     * child views inside it for you.
     */
    @NonNull
    public static FragmentWebviewNavBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in a fixed order: button_container, toolbar, webview_container. The first
        // one absent ends the block and is the one reported, even if others are missing too.
        missingId: {
            id = R.id.button_container;
            // findViewById searches rootView and all its descendants. A view with this id but of
            // another class fails the implicit cast with ClassCastException and never reaches the
            // null check.
            FlexibleLayout buttonContainer = rootView.findViewById(id);
            if (buttonContainer == null) {
                break missingId;
            }

            id = R.id.toolbar;
            LinearLayout toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.webview_container;
            FrameLayout webviewContainer = rootView.findViewById(id);
            if (webviewContainer == null) {
                break missingId;
            }

            // Throws ClassCastException if rootView is not a RelativeLayout.
            return new FragmentWebviewNavBinding((RelativeLayout) rootView, buttonContainer, toolbar, webviewContainer);
        }
        // Turns the numeric id into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
