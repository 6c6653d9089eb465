/*
 * A stamp picker built as a vertical layout: a toolbar sits above a frame container that shows
 * either a stamp list or a custom stamp creator. The constructor wraps the context in the picker
 * style theme and reads the background colour. It then builds both child views, starts on the
 * creator or the list according to customStampMode, and switches to fullscreen. showStampList and
 * showCustomStampCreator swap the two views with slide-and-fade animations. At the end of its
 * animation the outgoing view is removed from the container, and the incoming view is added back
 * if it was removed. Picks and back requests go to the optional Listener. The remaining getters
 * and setters forward to the child views.
 */
package com.pspdfkit.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.pspdfkit.R;
import com.pspdfkit.annotations.stamps.StampPickerItem;

import java.util.List;

/**
 * Instances are created in code through the single three-argument constructor.
 */
@SuppressLint("ViewConstructor")
public class StampPickerView extends LinearLayout implements View.OnClickListener {
    /**
     * Listener notified when a stamp is picked or when back navigation is requested.
     */
    public interface Listener {
        void onStampPicked(@NonNull StampPickerItem item, boolean customStamp);

        void onBackPressed();
    }

    /**
     * These three values are shared by the constructor's theme lookup and by
     * obtainStyledAttributes2.
     */
    private static final int[] styleableAttributes = R.styleable.pspdf__StampPicker;
    private static final int defaultStyleAttr = R.attr.pspdf__stampPickerStyle;
    private static final int defaultStyleRes = R.style.PSPDFKit_StampPicker;

    private enum SlideDirection {
        LEFT_TO_RIGHT,
        RIGHT_TO_LEFT
    }

    @NonNull
    private CustomStampView customStampView;

    @NonNull
    private StampListView stampListView;

    /**
     * Holds either stampListView or customStampView. isCreatingCustomStamp reads it, and the two
     * show methods use it to skip a switch to the view already shown.
     */
    @NonNull
    private View currentView;

    @NonNull
    private StampPickerToolbar toolbar;

    @NonNull
    private FrameLayout contentContainer;

    @Nullable
    private final Listener listener;

    private boolean customStampMode;
    /**
     * Controls whether the toolbar receives the top system inset and whether the back button is
     * shown on the list.
     */
    private boolean fullscreen = false;

    private int cornerRadius;
    @ColorInt private int backgroundColor;

    public StampPickerView(@NonNull Context context, boolean customStampMode, @Nullable Listener listener) {
        // The themed wrapper is passed to super, so getContext() in every child view resolves the
        // picker style. The style comes from the theme attribute, or from the default style when
        // the attribute is unset.
        super(new ContextThemeWrapper(context, FrameworkUtils.getStyleResourceId(context, defaultStyleAttr, defaultStyleRes)));
        this.listener = listener;
        this.customStampMode = customStampMode;
        initViews();
    }

    /**
     * List items pass their own custom-stamp flag, unlike notifyStampPicked, which always passes
     * true.
     */
    private void notifyItemPicked(StampPickerItem item) {
        if (listener != null) {
            boolean customStamp = item.isCustomStamp();
            listener.onStampPicked(item, customStamp);
        }
    }

    private void initViews() {
        final RoundedBackgroundHelper roundedBackgroundHelper = new RoundedBackgroundHelper(getContext());
        cornerRadius = roundedBackgroundHelper.getCornerRadius();

        // The TypedArray is recycled right after the colour is read, so later code must not use
        // it.
        TypedArray pspdf__stampPicker = obtainStyledAttributes2(getContext());

        // White is used when the style gives no background colour.
        backgroundColor = pspdf__stampPicker.getColor(R.styleable.pspdf__StampPicker_pspdf__backgroundColor, Color.WHITE);

        pspdf__stampPicker.recycle();

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOrientation(VERTICAL);

        contentContainer = new FrameLayout(getContext());
        contentContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        toolbar = new StampPickerToolbar(getContext(), roundedBackgroundHelper);
        toolbar.setBackButtonOnClickListener(this);
        setFocusable(true);
        setFocusableInTouchMode(true);

        // The toolbar sits at index 0 and the container at index 1, so the toolbar stays above the
        // content in the vertical layout.
        addView(toolbar, 0);

        // Stamps from the creator are always reported with customStamp true. List items report
        // their own flag.
        customStampView = new CustomStampView(getContext(), this::notifyStampPicked);
        stampListView = new StampListView(getContext(), this::notifyItemPicked);

        if (customStampMode) {
            toolbar.setTitle(UiUtils.getLocalizedString(getContext(), R.string.pspdf__create_stamp, this));
            // Starting in the creator shows the back button, so the creator can be left.
            toolbar.setBackButtonVisible(true, false);

            contentContainer.addView(customStampView);
            currentView = customStampView;
        } else {
            toolbar.setTitle(UiUtils.getLocalizedString(getContext(), R.string.pspdf__annotation_type_stamp, this));

            contentContainer.addView(stampListView);
            currentView = stampListView;
        }

        addView(contentContainer, 1);
        // Must run after both child views exist, because setFullscreen calls into customStampView
        // and the toolbar.
        setFullscreen(true);
    }

    public void showStampList() {
        if (this.currentView == this.stampListView) {
            return;
        }

        currentView = stampListView;
        // Brought to front so the incoming view draws over the outgoing one while both animate.
        currentView.bringToFront();

        slideOut(customStampView, SlideDirection.LEFT_TO_RIGHT);
        slideIn(stampListView, SlideDirection.LEFT_TO_RIGHT);

        // On the list, the back button is shown only in fullscreen; in the creator it is always
        // shown.
        toolbar.setBackButtonVisible(fullscreen, true);
        toolbar.setTitle(R.string.pspdf__annotation_type_stamp);
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // The back key is consumed on both down and up, but the listener is called only on down,
        // so one press reports once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (listener != null) {
                    listener.onBackPressed();
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // The top inset goes to the toolbar only in fullscreen; setFullscreen(false) resets it to
        // 0.
        if (fullscreen) {
            toolbar.setTopInset(insets.top);
        }
        return super.fitSystemWindows(insets);
    }

    public StampPickerItem getCustomStampAnnotation() {
        return customStampView.getCustomStamp();
    }

    public boolean getDateSwitchState() {
        return customStampView.getDateSwitchState();
    }

    public List<StampPickerItem> getItems() {
        return stampListView.getItems();
    }

    public boolean getTimeSwitchState() {
        return customStampView.getTimeSwitchState();
    }

    @Override
    public void onClick(View view) {
        if (view == toolbar.getBackButton()) {
            if (listener != null) {
                listener.onBackPressed();
            }
        }
    }

    public void setCustomStampAnnotation(StampPickerItem customStamp) {
        customStampView.setCustomStamp(customStamp);
    }

    public void setDateSwitchState(boolean state) {
        customStampView.setDateSwitchState(state);
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        // The back button stays visible in the creator even when not fullscreen, because it is the
        // way back to the list.
        toolbar.setBackButtonVisible(fullscreen || isCreatingCustomStamp(), false);
        if (!fullscreen) {
            toolbar.setTopInset(0);
        }
        RoundedBackgroundHelper.setRoundedBackground(this, toolbar, backgroundColor, cornerRadius, fullscreen);
        customStampView.setFullscreen(fullscreen, cornerRadius);
    }

    public void setItems(List<StampPickerItem> items) {
        stampListView.setItems(items);
    }

    public void setTimeSwitchState(boolean state) {
        customStampView.setTimeSwitchState(state);
    }

    private void notifyStampPicked(StampPickerItem item) {
        if (listener != null) {
            listener.onStampPicked(item, true);
        }
    }

    public void showCustomStampCreator() {
        if (currentView == customStampView) {
            return;
        }

        currentView = customStampView;
        currentView.bringToFront();

        slideOut(stampListView, SlideDirection.RIGHT_TO_LEFT);
        slideIn(customStampView, SlideDirection.RIGHT_TO_LEFT);

        toolbar.setTitle(UiUtils.getLocalizedString(getContext(), R.string.pspdf__create_stamp));
        toolbar.setBackButtonVisible(true, true);
        customStampView.onShown();
    }

    /**
     * Runs as the end action of slideOut, so a hidden view leaves the container until slideIn adds
     * it again.
     */
    private void hideView(View view) {
        view.setVisibility(View.GONE);
        contentContainer.removeView(view);
    }

    private void slideIn(@NonNull final View view, @NonNull final SlideDirection direction) {
        // Cancelling first drops any pending slide out end action. The view is added again here
        // when hideView removed it from the container at the end of its slide out.
        view.animate().cancel();

        if (view.getParent() == null) {
            contentContainer.addView(view);
        }

        view.setVisibility(View.VISIBLE);
        ViewCompat.animate(view)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(200);

        // The view moves by half the picker width. With width 800 and LEFT_TO_RIGHT, it starts at
        // -400 and slides to 0 while fading from 0 to 1 over 200 ms.
        int horizontalDelta = getWidth() / 2;
        view.setTranslationX((direction == SlideDirection.LEFT_TO_RIGHT) ? -horizontalDelta : horizontalDelta);
        ViewCompat.animate(view).translationX(0);

        view.setAlpha(0);
        ViewCompat.animate(view).alpha(1);
    }

    private void slideOut(@NonNull final View view, @NonNull final SlideDirection direction) {
        view.animate().cancel();

        ViewCompat.animate(view)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(200);

        int horizontalDelta = getWidth() / 2;
        view.setTranslationX(0);
        // The outgoing view moves in the same direction as the incoming one; with width 800 and
        // LEFT_TO_RIGHT, it moves from 0 to +400 while fading out.
        ViewCompat.animate(view).translationX((direction == SlideDirection.LEFT_TO_RIGHT) ? horizontalDelta : -horizontalDelta);

        view.setAlpha(1);
        ViewCompat.animate(view).alpha(0).withEndAction(() -> hideView(view));
    }

    public boolean isCreatingCustomStamp() {
        return currentView == customStampView;
    }

    /**
     * Static, so it works with any context. The caller must recycle the returned TypedArray, as
     * initViews does.
     */
    @NonNull
    static TypedArray obtainStyledAttributes2(@NonNull Context context) {
        return context.getTheme().obtainStyledAttributes(null, styleableAttributes, defaultStyleAttr, defaultStyleRes);
    }
}
