/*
 * Base for annotation tools that sit on one page view and react to taps. The constructor takes the
 * context from the host and builds a gesture handler whose only registered listener is the tap
 * listener. attachToPage must run before any tap, because it fills in the layout, document and
 * page index that tap handling reads. Touches go through onInterceptTouch to the gesture handler.
 * A tap that counts makes this the only active tool among the host's tools, then calls the
 * subclass's onTapAt. Subclasses can show or hide one shared loading dialog.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.R;
import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.framework.views.page.SpecialModeView;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

public abstract class BaseAnnotationTool implements AnnotationTool2 {

    @NonNull
    protected final ToolHost toolHost;
    @NonNull
    protected Context context;
    @NonNull
    protected PdfDocument document;
    /**
     * Stays 0 until attachToPage copies it from the page layout state.
     */
    protected int pageIndex;
    /**
     * Assigned only in attachToPage, and dereferenced in onTap, so a tap before attaching would
     * meet a null layout.
     */
    @NonNull
    protected PageLayout pageLayout;

    @NonNull
    private final GestureHandler gestureHandler;
    @NonNull
    private final AnnotationToolVariant toolVariant;

    /**
     * Non-null exactly while a dialog is shown, which is what keeps showLoadingDialog from
     * stacking a second one.
     */
    @Nullable
    private LoadingDialog loadingDialog;


    public BaseAnnotationTool(@NonNull ToolHost toolHost, @NonNull AnnotationToolVariant toolVariant) {
        // The context is read first because the gesture handler built below needs it.
        context = toolHost.getContext();

        this.toolHost = toolHost;
        this.toolVariant = toolVariant;

        gestureHandler = new GestureHandler(context);
        gestureHandler.addListener(GestureType.Tap, new TapGestureListener());
    }

    @Override
    public void attachToPage(@NonNull SpecialModeView parent) {
        this.pageLayout = parent.getParentView();
        this.document = pageLayout.getState().getDocument();
        this.pageIndex = pageLayout.getState().getPageIndex();

        // The host is told only after the layout, document and page index are set.
        this.toolHost.onToolAttached(this);
    }

    @Override
    public boolean onBackPressed() {
        // Deactivates this tool and returns false.
        setActive(false);
        return false;
    }

    @NonNull
    @Override
    public AnnotationToolVariant getToolVariant() {
        return toolVariant;
    }

    @Override
    public boolean exitTool() {
        toolHost.onToolDeactivated(this);
        return false;
    }

    @Override
    public void drawOverlay(Canvas canvas) { }

    @Override
    public void applyMatrix(@NonNull Matrix matrix) { }

    protected void setActive(boolean isActive) { }

    protected abstract void onTapAt(float x, float y);

    protected void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the field lets a later showLoadingDialog build a fresh dialog.
            loadingDialog = null;
        }
    }

    protected void showLoadingDialog() {
        // Repeated calls while a dialog is shown do nothing.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setIndeterminateMode(true);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setProgressType(0);
            loadingDialog.setMessage(UiUtils.getLocalizedString(context, R.string.pspdf__loading));
            loadingDialog.show();
        }
    }

    @Override
    public boolean onInterceptTouch(@NonNull MotionEvent event) {
        // The result is whatever the gesture handler returns; for a tap that is onTap's result.
        return gestureHandler.onTouchEvent(event);
    }

    @Override
    public boolean finishCreation() {
        // Deactivates the tool through onBackPressed before the host learns it finished.
        onBackPressed();
        toolHost.onToolFinished(this);
        return false;
    }

    /**
     * Runs as the completion callback given in addStampAnnotation, so the undo entry is recorded
     * only after the stamp has been added to the page.
     */
    private void applyStampAnnotation(StampAnnotation annotation) {
        final FragmentState state = toolHost.getFragmentState();
        final StampUndoAction action = StampUndoAction.forAnnotation(annotation);
        ((EditRecorder) state).recordEdit(action);
    }

    protected void addStampAnnotation(@NonNull StampAnnotation annotation) {
        toolHost.getFragment().addAnnotationToPage(annotation, true, () -> applyStampAnnotation(annotation));
    }

    protected class TapGestureListener extends GestureListenerBase {

        /**
         * Raw screen position of the last down event; null once the gesture ends or a tap has been
         * handled.
         */
        @Nullable
        private Point downPoint;

        @Override
        public boolean onTap(MotionEvent event) {
            // Ignores taps with no recorded down, or where the raw up point lies beyond the touch
            // slop from the down point, so drags are not taken as taps.
            if (downPoint == null
                || UiUtils.isBeyondTouchSlop(context, downPoint.x, downPoint.y,
                (int) event.getRawX(), (int) event.getRawY())) {
                return false;
            }

            // Taps that the page editor handles are left to it.
            if (pageLayout.getPageEditor().handlesTouch(event)) {
                return false;
            }

            // Only the tapped tool stays active.
            for (AnnotationTool2 tool : toolHost.getTools()) {
                if (tool instanceof BaseAnnotationTool) {
                    ((BaseAnnotationTool) tool).setActive(tool == BaseAnnotationTool.this);
                }
            }

            // Passes view-relative coordinates, while the slop check above uses raw screen ones.
            onTapAt(event.getX(), event.getY());
            downPoint = null;

            return true;
        }

        @Override
        public void onDown(MotionEvent event) {
            downPoint = new Point((int) event.getRawX(), (int) event.getRawY());
        }

        @Override
        public void onUpOrCancel(MotionEvent event) {
            downPoint = null;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            // Every double-tap event is reported as consumed.
            return true;
        }
    }
}
