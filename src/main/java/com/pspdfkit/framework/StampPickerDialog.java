/*
 * Hosts a StampPickerView in a dialog fragment for choosing a stamp, and reports the pick to a
 * StampPickerListener. Page index, touch point, custom stamp, stamp list and switch states are
 * kept in fields and saved in onSaveInstanceState. They are restored in onCreateDialog, which runs
 * before setupDialog builds the view and pushes the restored values into it. onStart sizes the
 * window from styled maximum dimensions and fills the screen wherever the display is smaller. The
 * static show and attachListener find an existing instance by a fixed tag, because the listener is
 * not saved and must be reattached after recreation.
 */
package com.pspdfkit.framework;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

import com.pspdfkit.R;
import com.pspdfkit.annotations.stamps.StampPickerItem;

import java.util.ArrayList;
import java.util.List;

public class StampPickerDialog extends AppCompatDialogFragment {

    /** Fragment tag for this dialog. */
    private static final String FRAGMENT_TAG = "com.pspdfkit.ui.dialog.stamps.StampPickerDialog.FRAGMENT_TAG";

    // BUNDLE KEYS
    private static final String STATE_PAGE_INDEX = "STATE_PAGE_INDEX";
    /**
     * These keys must match between onSaveInstanceState and onCreateDialog.
     */
    private static final String STATE_TOUCH_POINT = "STATE_TOUCH_POINT";
    private static final String STATE_DATE_SWITCH = "STATE_DATE_SWITCH";
    private static final String STATE_TIME_SWITCH = "STATE_TIME_SWITCH";

    private static final String STATE_CUSTOM_STAMP = "STATE_CUSTOM_STAMP";
    private static final String STATE_STAMPS_LIST = "STATE_STAMPS_LIST";

    private static final String STATE_STAMP_CREATOR_OPEN = "STATE_STAMP_CREATOR_OPEN";

    /**
     * Passed to the view's constructor in setupDialog, so a restored dialog reopens the stamp
     * creator.
     */
    private boolean stampCreatorOpen = false;

    /**
     * -1 means no page has been set; restoring also falls back to -1.
     */
    private int pageIndex = -1;
    @Nullable private PointF touchPoint;
    /**
     * Null means no value was restored, so setupDialog leaves the view's own default.
     */
    @Nullable private Boolean dateSwitchState;
    @Nullable private Boolean timeSwitchState;
    @Nullable private StampPickerItem customStamp;
    @Nullable private List<StampPickerItem> stampsList;
    @Nullable private StampPickerView stampPickerView;

    public interface StampPickerListener {
        void onStampPicked(@NonNull StampPickerItem item, boolean customStamp);
    }

    /**
     * Not saved in the bundle. After recreation it stays null until show or attachListener sets
     * it, and picks made in the meantime go nowhere.
     */
    @Nullable StampPickerListener listener;

    /**
     * Switches the view back from the creator to the list; does nothing before setupDialog has
     * built the view.
     */
    public void closeStampCreator() {
        if (stampPickerView != null) {
            stampPickerView.showStampList();
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read data from bundle, if it exists.
        if (savedInstanceState != null) {
            // Bundle.getBoolean returns false for a missing key. So when state was saved without a
            // view, both switches restore as false rather than null.
            pageIndex = savedInstanceState.getInt(STATE_PAGE_INDEX, -1);
            touchPoint = savedInstanceState.getParcelable(STATE_TOUCH_POINT);
            customStamp = savedInstanceState.getParcelable(STATE_CUSTOM_STAMP);
            dateSwitchState = savedInstanceState.getBoolean(STATE_DATE_SWITCH);
            timeSwitchState = savedInstanceState.getBoolean(STATE_TIME_SWITCH);
            stampsList = savedInstanceState.getParcelableArrayList(STATE_STAMPS_LIST);
            stampCreatorOpen = savedInstanceState.getBoolean(STATE_STAMP_CREATOR_OPEN);
        }

        // Must run before super.onCreateDialog so the style and theme apply to the created dialog.
        setStyle(STYLE_NO_FRAME, R.style.PSPDFKit_Dialog_Light_Panel_Dim);

        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCancelable(true);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(STATE_PAGE_INDEX, pageIndex);
        if (touchPoint != null) {
            outState.putParcelable(STATE_TOUCH_POINT, touchPoint);
        }
        // While the view exists its values are saved, since they include the user's changes.
        // Otherwise the last values set on the fields are saved. The lists are copied because
        // putParcelableArrayList takes an ArrayList.
        if (stampPickerView != null) {
            outState.putBoolean(STATE_DATE_SWITCH, stampPickerView.getDateSwitchState());
            outState.putBoolean(STATE_TIME_SWITCH, stampPickerView.getTimeSwitchState());
            outState.putBoolean(STATE_STAMP_CREATOR_OPEN, stampPickerView.isCreatingCustomStamp());
            outState.putParcelable(STATE_CUSTOM_STAMP, stampPickerView.getCustomStampAnnotation());
            outState.putParcelableArrayList(STATE_STAMPS_LIST, new ArrayList<>(stampPickerView.getItems()));
        } else {
            if (customStamp != null) {
                outState.putParcelable(STATE_CUSTOM_STAMP, customStamp);
            }
            if (stampsList != null) {
                outState.putParcelableArrayList(STATE_STAMPS_LIST, new ArrayList<>(stampsList));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) return;

        // The maximum size comes from the picker's styled attributes, defaulting to 560dp high and
        // 480dp wide. The TypedArray is recycled once both values are read.
        TypedArray stampPickerAttrs = StampPickerView.obtainStyledAttributes2(getContext());
        int maxHeight = stampPickerAttrs.getDimensionPixelSize(R.styleable.pspdf__StampPicker_pspdf__maxHeight, UiUtils.dpToPx(getContext(), 560));
        int maxWidth = stampPickerAttrs.getDimensionPixelSize(R.styleable.pspdf__StampPicker_pspdf__maxWidth, UiUtils.dpToPx(getContext(), 480));
        stampPickerAttrs.recycle();

        int displayWidth = getResources().getDisplayMetrics().widthPixels;
        int displayHeight = getResources().getDisplayMetrics().heightPixels;

        // Example: with a 480px max width, a 400px-wide display goes full screen in both
        // dimensions. A 1000×500 display with a 560px max height gets width 480 and a full-height
        // window.
        boolean fullscreen = displayWidth < maxWidth;
        int width = fullscreen ? ViewGroup.LayoutParams.MATCH_PARENT : maxWidth;
        int height = fullscreen || displayHeight < maxHeight ? ViewGroup.LayoutParams.MATCH_PARENT : maxHeight;

        // Fill the screen in any dimension where the display is smaller than the maximum size.
        dialog.getWindow().setLayout(width, height);

        dialog.getWindow().setGravity(Gravity.CENTER);
        // Together with the transparent background, this lets the picker view draw its own panel
        // over the dim.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The view adapts its layout to full-screen mode; it normally exists because setupDialog
        // runs before onStart.
        if (stampPickerView != null) {
            stampPickerView.setFullscreen(fullscreen);
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // Picks are forwarded only while a listener is attached.
        stampPickerView = new StampPickerView(getContext(), stampCreatorOpen, new StampPickerView.Listener() {
            @Override
            public void onStampPicked(@NonNull StampPickerItem item, boolean customStamp) {
                if (listener != null) listener.onStampPicked(item, customStamp);
            }

            @Override
            public void onBackPressed() {
                // The first back press leaves the stamp creator; a back press on the list
                // dismisses the dialog.
                if (stampPickerView != null) {
                    if (stampPickerView.isCreatingCustomStamp()) {
                        stampPickerView.showStampList();
                    } else {
                        StampPickerDialog.this.dismiss();
                    }
                }
            }
        });

        // Restored or previously set values are applied before the view becomes the dialog's
        // content.
        if (dateSwitchState != null) {
            stampPickerView.setDateSwitchState(dateSwitchState);
        }
        if (timeSwitchState != null) {
            stampPickerView.setTimeSwitchState(timeSwitchState);
        }
        if (stampsList != null) {
            stampPickerView.setItems(stampsList);
        }
        if (customStamp != null) {
            stampPickerView.setCustomStampAnnotation(customStamp);
        }

        dialog.setContentView(stampPickerView);
    }

    @Nullable
    public static StampPickerDialog findDialog(@NonNull final FragmentManager fragmentManager) {
        return (StampPickerDialog) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
    }

    // Shows the dialog, attaching the given listener.
    @NonNull
    public static StampPickerDialog show(@NonNull final FragmentManager fragmentManager, @NonNull final StampPickerListener listener) {
        // An existing instance is reused so a restored dialog is not duplicated; a new one gets
        // empty arguments.
        StampPickerDialog stampPickerDialog = (StampPickerDialog) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (stampPickerDialog == null) {
            stampPickerDialog = new StampPickerDialog();
            stampPickerDialog.setArguments(new Bundle());
        }
        stampPickerDialog.listener = listener;

        // Skipping show() for an added fragment avoids adding the same tag twice.
        if (!stampPickerDialog.isAdded()) {
            stampPickerDialog.show(fragmentManager, FRAGMENT_TAG);
        }

        return stampPickerDialog;
    }

    // Do not show dialog, just attach listener.
    @Nullable
    public static StampPickerDialog attachListener(@NonNull final FragmentManager fragmentManager, @NonNull final StampPickerListener listener) {
        // Used after recreation to restore the listener without showing a dialog; returns null
        // when none is shown.
        StampPickerDialog stampPickerDialog = (StampPickerDialog) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (stampPickerDialog != null) {
            stampPickerDialog.listener = listener;
        }
        return stampPickerDialog;
    }

    /**
     * Stored in the field so setupDialog or a state save can use it when the view does not exist
     * yet.
     */
    public void setCustomStamp(@NonNull StampPickerItem customStamp) {
        this.customStamp = customStamp;
        if (stampPickerView != null) {
            stampPickerView.setCustomStampAnnotation(customStamp);
        }
    }

    public void setStamps(@NonNull List<StampPickerItem> stamps) {
        this.stampsList = stamps;
        if (stampPickerView != null) {
            stampPickerView.setItems(stamps);
        }
    }

    /**
     * Touch point and page index are only stored and saved here for the caller to read back.
     */
    @Nullable
    public PointF getTouchPoint() {
        return touchPoint;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setTouchPoint(@Nullable PointF touchPoint) {
        this.touchPoint = touchPoint;
    }
}
