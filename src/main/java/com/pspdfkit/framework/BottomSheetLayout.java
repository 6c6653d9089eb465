/*
 * Hosts a single content view at the bottom of its parent and sizes it between a minimum and a
 * maximum height. The sheet follows the content's suggested height until a drag, restore or height
 * request stores an explicit requestedHeight, and onMeasure honours that value instead. Touches on
 * the content's drag handle resize it, flings snap it to the minimum or maximum or dismiss it, and
 * show, dismiss and snapping go through a shared SheetAnimator. The state field gates which height
 * changes animate, and entering the open state freezes the bounds of non-resizable content. Only
 * the requested height survives instance-state saving, and it is re-applied after the content view
 * is set.
 */
package com.pspdfkit.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.pspdfkit.R;
import com.pspdfkit.framework.views.utils.FlingDetector;

/**
 * This is a bottom sheet containing a single view and no decoration, designed for property inspector and similar views. It handles
 * resizing by dragging and flinging the drag handle of its content view.
 */
@SuppressLint("ViewConstructor")
public class BottomSheetLayout<V extends View & BottomSheetContent> extends ViewGroup {
    /**
     * The sheet starts HIDDEN; entering OPEN also records the current height in savedHeight.
     */
    private static final int BOTTOM_SHEET_STATE_OPEN = 1;
    private static final int BOTTOM_SHEET_STATE_DRAGGING = 2;
    private static final int BOTTOM_SHEET_STATE_SETTLING = 3;
    private static final int BOTTOM_SHEET_STATE_HIDDEN = 4;

    @Nullable private BottomSheetCallback callback;
    @Nullable private SavedState        pendingState;
    @Nullable private FlingDetector     gestureDetector;

    /**
     * Stays unbounded until the first measure with content, so getMaxHeight is limited only by the
     * content until then.
     */
    private int  availableHeight = Integer.MAX_VALUE;
    /**
     * Only requestedHeight starts at Integer.MAX_VALUE, which means no explicit height (onMeasure
     * then follows the content's suggestion); the other fields start at 0.
     */
    private int  contentHeight, minHeight, maxHeight, savedHeight, requestedHeight = Integer.MAX_VALUE;
    /**
     * maxHeightOffset is added to both the minimum and the maximum bound; touchStartHeight is the
     * sheet height when the current drag began.
     */
    private int  maxHeightOffset, touchStartHeight;
    private int  state = BOTTOM_SHEET_STATE_HIDDEN;
    /**
     * Cap and suggestion from the last content-driven measure, compared on the next pass to detect
     * changes worth animating.
     */
    private int  lastMeasuredCap = 0, lastContentHeight = 0;
    private float touchStartY;
    private boolean retainMaxHeight, resizable = false;

    @NonNull private SheetAnimator   sheetAnimator       = new SheetAnimator(BottomSheetLayout.this);
    @Nullable private V              contentView;

    public BottomSheetLayout(@NonNull Context context) {
        super(context);
        initFromStyle();
    }

    /**
     * pendingState is cleared even when nothing is applied. The saved height is clamped into the
     * minimum and maximum without allowing hiding; a saved Integer.MAX_VALUE is skipped only when
     * requestedHeight is also unset.
     */
    private void applyPendingState() {
        if (contentView != null && pendingState != null) {
            if (pendingState.savedTargetHeight != requestedHeight) {
                setRequestedHeight(pendingState.savedTargetHeight, false);
            }
        }
        pendingState = null;
    }

    private void startSettling() {
        sheetAnimator.start();
    }

    /**
     * contentHeight only grows here until setContentView or setMaximumHeightOffset resets it.
     * Example: maxHeight 400, offset 0, content maximum 300 gives 300; with availableHeight 250
     * the result is 250.
     */
    private int getMaxHeight() {
        if (!resizable && savedHeight != 0)
            return savedHeight;
        int contentLimit = contentView != null ? contentView.getMaximumHeight() : 0;
        contentHeight = Math.max(contentHeight, Math.min(maxHeight + maxHeightOffset, contentLimit));
        return Math.min(contentHeight, availableHeight);
    }

    /**
     * Example: minHeight 100 and offset 20 give 120; a content minimum of 80 keeps it at 120, and
     * the result never exceeds getMaxHeight.
     */
    private int getMinHeight() {
        if (!resizable && savedHeight != 0)
            return savedHeight;
        int offsetMinHeight = minHeight + maxHeightOffset;
        int contentMinHeight = contentView != null ? contentView.getMinimumHeight() : 0;
        return Math.min(Math.max(offsetMinHeight, contentMinHeight), getMaxHeight());
    }

    private void schedulePendingRestore() {
        if (pendingState != null && contentView != null) {
            UiUtils.postToView(BottomSheetLayout.this, this::applyPendingState);
        }
    }

    /**
     * Entering OPEN freezes min and max for non-resizable content at the current height, unless
     * that height is still 0 before layout.
     */
    private void setState(int state) {
        this.state = state;
        if (state == BOTTOM_SHEET_STATE_OPEN)
            savedHeight = getHeight();
    }

    /**
     * Sets the callback which will receive events about this bottom sheet.
     */
    public void setCallback(@Nullable BottomSheetCallback callback) {
        this.callback = callback;
    }

    /**
     * Resets all cached heights, so the new content is measured in content-driven mode with fresh
     * bounds.
     */
    public void setContentView(@NonNull V contentView) {
        this.contentView = contentView;
        removeAllViews();

        contentHeight = 0;
        maxHeightOffset = 0;
        lastMeasuredCap = 0;
        lastContentHeight = 0;
        savedHeight = 0;
        requestedHeight = Integer.MAX_VALUE;

        resizable = this.contentView != null && this.contentView.isResizable();

        // Zeroing the measured height removes the floor that onMeasure applies from
        // getMeasuredHeight to the next content measure.
        setMeasuredDimension(0, 0);
        addView(contentView);
        // Touches on the drag handle of the content view resize the sheet.
        final View resizeView = contentView.findViewById(R.id.pspdf__bottom_sheet_drag_to_resize_view);
        if (resizeView != null) {
            // The handler returns true, so the handle consumes the whole gesture.
            resizeView.setOnTouchListener(this::handleTouch);
        }
        schedulePendingRestore();
    }

    /**
     * Shifts an explicit requested height by the offset change so the content area keeps its size.
     * Example: requested 300, old offset 20, new offset 50 gives 330.
     */
    public void setMaximumHeightOffset(int maximumHeightOffset) {
        if (this.maxHeightOffset == maximumHeightOffset)
            return;
        if (requestedHeight != Integer.MAX_VALUE) {
            requestedHeight = requestedHeight - this.maxHeightOffset + maximumHeightOffset;
        }

        this.maxHeightOffset = maximumHeightOffset;
        contentHeight = 0;
        lastContentHeight = 0;
        lastMeasuredCap = 0;
        requestLayout();
    }

    /**
     * Keeps the current measured width and schedules a layout pass with the new height.
     */
    void setMeasuredHeight(int height) {
        setMeasuredDimension(getMeasuredWidth(), height);
        requestLayout();
    }

    public void setRetainMaxHeight(boolean retainMaxHeight) {
        this.retainMaxHeight = retainMaxHeight;
    }

    /**
     * Defaults are 100, 400 and 480 dp. Screens narrower than maxWidth get a full-width,
     * square-cornered sheet; wider ones get a sheet of maxWidth, centred, with rounded corners.
     */
    private void initFromStyle() {
        final Context context = getContext();
        TypedArray styledAttributes = StyleUtils.getStyledAttributes(context);
        minHeight = styledAttributes.getDimensionPixelSize(R.styleable.pspdf__PropertyInspector_pspdf__minHeight, UiUtils.dpToPx(context, 100));
        maxHeight = styledAttributes.getDimensionPixelSize(R.styleable.pspdf__PropertyInspector_pspdf__maxHeight, UiUtils.dpToPx(context, 400));
        final int maxWidth = styledAttributes.getDimensionPixelSize(R.styleable.pspdf__PropertyInspector_pspdf__maxWidth, UiUtils.dpToPx(context, 480));
        @ColorInt final int backgroundColor = styledAttributes.getColor(R.styleable.pspdf__PropertyInspector_pspdf__backgroundColor, Color.WHITE);
        styledAttributes.recycle();

        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        ViewCompat.setElevation(this, UiUtils.dpToPx(context, 16));
        if (screenWidth < maxWidth) {
            setBackgroundColor(backgroundColor);
        } else {
            int cornerRadius = getResources().getDimensionPixelSize(R.dimen.pspdf__inspector_corner_radius) + 2;
            // Only the top corners are rounded.
            float[] cornerRadii = new float[] { cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0F, 0F, 0F, 0F };
            UiUtils.setRoundedBackground(this, backgroundColor, cornerRadii);
        }

        setLayoutParams(new FrameLayout.LayoutParams(screenWidth < maxWidth ? ViewGroup.LayoutParams.MATCH_PARENT : maxWidth, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // Registering a click listener makes the sheet clickable, so taps on empty areas are
        // absorbed.
        setOnClickListener(BottomSheetLayout::consumeClick);
        setId(R.id.pspdf__bottom_sheet_layout);
    }

    /**
     * Hides this bottom sheet, either animated or immediately.
     */
    public void dismiss(boolean animate) {
        // Any running animation is stopped first. The animated path only marks the sheet SETTLING
        // and resets the animator; it does not call hideImmediately itself.
        sheetAnimator.cancel();
        if (animate) {
            setState(BOTTOM_SHEET_STATE_SETTLING);
            sheetAnimator.reset();
        } else {
            // Hide immediately if the animation is not requested.
            hideImmediately();
        }
    }

    /**
     * Shows the bottom sheet, either animated or immediately.
     */
    public void show(boolean animate) {
        // The sheet becomes visible before settling starts, and the animated start is posted to
        // the view instead of running inline.
        setVisibility(VISIBLE);
        if (animate) {
            setState(BOTTOM_SHEET_STATE_SETTLING);
            UiUtils.postToView(BottomSheetLayout.this, this::startSettling);
        } else {
            showImmediately();
        }
    }

    void hideImmediately() {
        // The sheet is hidden and animation cancelled before onHide, so the callback sees a
        // finished state.
        setState(BOTTOM_SHEET_STATE_HIDDEN);
        setVisibility(GONE);
        sheetAnimator.cancel();

        if (callback != null) {
            callback.onHide(this);
        }
    }

    void showImmediately() {
        // Entering OPEN records the current height; any vertical translation is cleared before
        // onShow.
        setState(BOTTOM_SHEET_STATE_OPEN);
        setTranslationY(0);

        if (callback != null) {
            callback.onShow(this);
        }
    }

    /**
     * Handles dragging the sheet from the top by the handle view.
     */
    private boolean handleTouch(View view, MotionEvent e) {
        // On release, the sheet dismisses when it is below half the minimum, but only if a
        // callback is set. Otherwise an out-of-range requested height animates back into range,
        // and an in-range height simply becomes OPEN.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchStartY = e.getY();
            touchStartHeight = getHeight();
            setState(BOTTOM_SHEET_STATE_DRAGGING);
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // Example: minimum 120 and height 50 dismisses, because 50 < 60.
            boolean shouldDismiss = this.getHeight() < (float)this.getMinHeight() * 0.5F;
            if (shouldDismiss && this.callback != null) {
                this.dismiss(true);
            } else if (this.requestedHeight < this.getMinHeight()) {
                sheetAnimator.animate(this.requestedHeight, this.getMinHeight());
            } else if (this.requestedHeight > this.getMaxHeight()) {
                sheetAnimator.animate(this.requestedHeight, this.getMaxHeight());
            } else {
                setState(BOTTOM_SHEET_STATE_OPEN);
            }
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // A positive drag means the finger moved down, which shrinks the sheet. Example:
            // measured 300 and y moving from 10 to 40 requests 270, hiding allowed.
            float dragAmount = e.getY() - touchStartY;
            setRequestedHeight((int)(getMeasuredHeight() - dragAmount), true);
            // Offset the event by the height change so that the sheet sticks exactly to the pointer.
            e.offsetLocation(0, touchStartHeight - getHeight());
        }

        // Flings are handled by the gesture detector.
        if (gestureDetector == null) {
            // Created on the first touch and fed every event, including the already offset move
            // events.
            gestureDetector = new FlingDetector(getContext(), new BottomSheetFlingListener());
        }
        gestureDetector.onTouchEvent(e);

        return true;
    }

    private void animateHeight(int fromHeight, int toHeight) {
        // Skipped if the sheet left OPEN between scheduling and running.
        if (state == BOTTOM_SHEET_STATE_OPEN)
            sheetAnimator.animate(fromHeight, toHeight, retainMaxHeight);
    }

    void expand() {
        // Only switches to SETTLING, so bounds are not frozen.
        setState(BOTTOM_SHEET_STATE_SETTLING);
    }

    /**
     * Please note that requestedHeight is not height, you need to take into account layout constraints. This sets the controlled value.
     * Use for dragging related code.
     */
    private void setRequestedHeight(int requestedHeight, boolean allowHiding) {
        // The bounds passed are 0 and max + 50 when hiding is allowed, else min and max. Example:
        // min 120 and max 400 give 0–450 or 120–400.
        this.requestedHeight = FrameworkUtils.clampToRange(requestedHeight, allowHiding ? 0 : getMinHeight(), getMaxHeight() + (allowHiding ? 50 : 0));
        requestLayout();
    }

    private void scheduleHeightAnimation(final int fromHeight, final int toHeight) {
        // A fromHeight of 0 means the sheet has not been laid out yet, so it snaps without
        // animating.
        if (fromHeight != 0 && fromHeight != toHeight) {
            UiUtils.postToView(BottomSheetLayout.this, () -> animateHeight(fromHeight, toHeight));
        }
    }

    void collapse() {
        setState(BOTTOM_SHEET_STATE_OPEN);
    }

    void requestHeight(int height) {
        // External requests may go below the minimum, like drags do.
        setRequestedHeight(height, true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is limited to the parent's width, keeping the spec mode. There are two modes:
        // content-driven when requestedHeight is unset, else exact requested height.
        int wantedWidth = MeasureSpec.getSize(widthMeasureSpec);

        final View screenView = (View)getParent();
        if (screenView != null && screenView.getWidth() < wantedWidth) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(screenView.getWidth(), MeasureSpec.getMode(widthMeasureSpec));
        }

        if (contentView == null) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
            return;
        }

        // Remember the height available from the parent.
        availableHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Cap the measured height slightly above the maximum height.
        int heightMeasureCap = FrameworkUtils.clampToRange(availableHeight, 0, getMaxHeight() + 50);

        int newMeasuredHeight = 0;
        if (requestedHeight == Integer.MAX_VALUE) {
            // Calculate the height of the content at the determined width.
            contentView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightMeasureCap, MeasureSpec.AT_MOST));
            // Example: suggestion 600, min 120, max 400 and cap 450 give 400.
            int contentHeightSuggestion = FrameworkUtils.clampToRange(contentView.getSuggestedHeight(), getMinHeight(), Math.min(getMaxHeight(), heightMeasureCap));
            // Measure again at the suggested height, but never below the current measured height.
            contentView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Math.max(contentHeightSuggestion, getMeasuredHeight()), MeasureSpec.EXACTLY));
            // If we changed in suggested height we need to animate some values too to follow the layout modifications.
            boolean heightChanged = lastContentHeight != contentHeightSuggestion || contentView.getMeasuredHeight() != contentHeightSuggestion;
            newMeasuredHeight = contentHeightSuggestion;
            // Animate only when open and when the cap is unchanged, so the change comes from the
            // content rather than from the parent's space.
            if (state == BOTTOM_SHEET_STATE_OPEN && lastMeasuredCap == heightMeasureCap && heightChanged) {
                scheduleHeightAnimation(getHeight(), contentHeightSuggestion);
                // We use the final forced height after starting the animation to correctly offset measurements.
                newMeasuredHeight = contentView.getMeasuredHeight();
            }
            // Keep a record of the last known measurements.
            lastContentHeight = contentHeightSuggestion;
            lastMeasuredCap = heightMeasureCap;
        } else {
            // Clamp the requested height to the capped available height.
            heightMeasureCap = FrameworkUtils.clampToRange(requestedHeight, 0, heightMeasureCap);
            contentView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightMeasureCap, MeasureSpec.EXACTLY));
            newMeasuredHeight = contentView.getMeasuredHeight();
        }

        // The height is never below the suggested minimum height.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), Math.max(newMeasuredHeight, getSuggestedMinimumHeight()));
    }

    private static void consumeClick(View ignored) { /* Consumes clicks so they do not pass through to views below the sheet. */ }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (contentView != null) {
            // The content sits at the top-left at its measured size; the sheet's own bounds come
            // from the parent.
            contentView.layout(0, 0, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Unrelated state goes straight to super. Ours is kept pending, because the content view
        // may not be set yet.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState savedState = (SavedState)state;
        super.onRestoreInstanceState(savedState.getSuperState());
        pendingState = savedState;
        schedulePendingRestore();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState savedState = new SavedState(super.onSaveInstanceState());
        // Integer.MAX_VALUE is saved as-is, meaning content-driven height after restore.
        savedState.savedTargetHeight = requestedHeight;
        return savedState;
    }

    /**
     * onShow comes from showImmediately and onHide from hideImmediately.
     */
    public interface BottomSheetCallback {
        void onShow(@NonNull BottomSheetLayout view);

        void onHide(@NonNull BottomSheetLayout view);
    }

    /**
     * writeToParcel and the Parcel constructor must keep the same order: super state first, then
     * the int.
     */
    private static class SavedState extends BaseSavedState {

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        int savedTargetHeight;

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(savedTargetHeight);
        }

        SavedState(Parcel in) {
            super(in);
            savedTargetHeight = in.readInt();
        }
    }

    private class BottomSheetFlingListener extends FlingDetector.FlingListener {
        BottomSheetFlingListener() {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Returning false for slow flings or a hidden sheet leaves the gesture unhandled; the
            // threshold is 1000 in the FlingDetector's velocity units.
            if (state == BOTTOM_SHEET_STATE_HIDDEN || Math.abs(velocityY) < 1000F)
                return false;
            else {
                if (velocityY > 0F) {
                    if (BottomSheetLayout.this.getHeight() > BottomSheetLayout.this.getMinHeight()) {
                        BottomSheetLayout.this.sheetAnimator.animate(BottomSheetLayout.this.getHeight(), BottomSheetLayout.this.getMinHeight());
                    } else {
                        // Projects where the fling would leave the height. Example: requested 120
                        // and velocity 1500 give 120 − 150 = −30, below half of a 120 minimum, so
                        // the sheet dismisses.
                        boolean shouldDismiss = BottomSheetLayout.this.requestedHeight - velocityY * 0.1F < (float)BottomSheetLayout.this.getMinHeight() * 0.5F;
                        if (shouldDismiss) {
                            BottomSheetLayout.this.dismiss(true);
                        }
                    }
                } else if (BottomSheetLayout.this.getHeight() < BottomSheetLayout.this.getMaxHeight()) {
                    BottomSheetLayout.this.sheetAnimator.animate(BottomSheetLayout.this.getHeight(), BottomSheetLayout.this.getMaxHeight());
                }

                // Any fling past the threshold is consumed, even when no animation or dismissal
                // follows.
                return true;
            }
        }
    }
}
