package com.prirero.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.prirero.android.R;

/**
 * A view binding class for the layout {@code R.layout#in_app_notification_layout}.
 * <p>
 * You should use the static {@link #inflate} or {@link #bind} methods to construct instances of this class for use in your code.
 */
public final class InAppNotificationLayoutBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    /**
     * This is the same object as rootView, because the root is the bottom sheet.
     */
    @NonNull
    public final LinearLayout inAppNotificationBottomSheet;

    @NonNull
    public final RelativeLayout inAppNotificationContainer;

    @NonNull
    public final ImageView inAppNotificationImage;

    @NonNull
    public final TextView inAppNotificationSubtitle;

    @NonNull
    public final TextView inAppNotificationTitle;

    private InAppNotificationLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout inAppNotificationBottomSheet,
            @NonNull RelativeLayout inAppNotificationContainer,
            @NonNull ImageView inAppNotificationImage,
            @NonNull TextView inAppNotificationSubtitle,
            @NonNull TextView inAppNotificationTitle) {
        this.rootView = rootView;
        this.inAppNotificationBottomSheet = inAppNotificationBottomSheet;
        this.inAppNotificationContainer = inAppNotificationContainer;
        this.inAppNotificationImage = inAppNotificationImage;
        this.inAppNotificationSubtitle = inAppNotificationSubtitle;
        this.inAppNotificationTitle = inAppNotificationTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate a new binding instance for the layout {@code R.layout#in_app_notification_layout}.<br>
     * <p>
     * The root is not attached to any parent, as with {@link #inflate(LayoutInflater, ViewGroup, boolean)} given {@code null} and {@code false}.
     */
    @NonNull
    public static InAppNotificationLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate a new binding instance for the layout {@code R.layout#in_app_notification_layout}.<br>
     * <p>
     * The root is added to {@code parent} when {@code attachToParent} is set.
     */
    @NonNull
    public static InAppNotificationLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params from it. Adding the
        // view is left to the flag below.
        View root = inflater.inflate(R.layout.in_app_notification_layout, parent, false);
        // If the flag is true and the parent is null, addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind a new binding instance from an already inflated view for the layout {@code R.layout#in_app_notification_layout}.<br>
     * <p>
     * This should be used when you already have a reference to the inflated layout, and you want the root binding class to find all the
     * child views inside it for you.
     */
    @NonNull
    public static InAppNotificationLayoutBinding bind(@NonNull View rootView) {
        int id;
        // The four child lookups run in the order container, image, subtitle, title. id names the
        // first one missing.
        missingId: {
            // This cast runs before any lookup. A root of the wrong type fails with
            // ClassCastException before any missing child would be reported.
            LinearLayout inAppNotificationBottomSheet = (LinearLayout) rootView;

            id = R.id.inAppNotificationContainer;
            // A view with this id that is not a RelativeLayout throws ClassCastException here, not
            // the missing-id NullPointerException.
            RelativeLayout inAppNotificationContainer = rootView.findViewById(id);
            if (inAppNotificationContainer == null) {
                break missingId;
            }

            id = R.id.inAppNotificationImage;
            ImageView inAppNotificationImage = rootView.findViewById(id);
            if (inAppNotificationImage == null) {
                break missingId;
            }

            id = R.id.inAppNotificationSubtitle;
            TextView inAppNotificationSubtitle = rootView.findViewById(id);
            if (inAppNotificationSubtitle == null) {
                break missingId;
            }

            id = R.id.inAppNotificationTitle;
            TextView inAppNotificationTitle = rootView.findViewById(id);
            if (inAppNotificationTitle == null) {
                break missingId;
            }

            // rootView and inAppNotificationBottomSheet are passed as the same reference.
            return new InAppNotificationLayoutBinding((LinearLayout) rootView, inAppNotificationBottomSheet, inAppNotificationContainer,
                    inAppNotificationImage, inAppNotificationSubtitle, inAppNotificationTitle);
        }
        // This is reached only through a break, so id is the first child that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
