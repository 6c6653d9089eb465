/*
 * Hosts the active annotation-creation or text-selection handler for one page, plus an optional
 * page mode handler, and draws both handlers' overlays. Touches go only to the current mode; with
 * none set, onTouchEvent returns false and the gesture falls through to the views below. Each new
 * handler is attached to this view and receives the parent PageLayout's PDF-to-view matrix through
 * updateModeTransforms. The view holds at most one current mode: entering another exits the old
 * one first, and recycle or exitSpecialMode clears it.
 */
package com.pspdfkit.framework.views.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.pspdfkit.datastructures.TextSelection;
import com.pspdfkit.framework.AnnotationProvider2;
import com.pspdfkit.framework.AnnotationTool2;
import com.pspdfkit.framework.AnnotationType2;
import com.pspdfkit.framework.MessageBuilder;
import com.pspdfkit.framework.PdfViewportSource;
import com.pspdfkit.framework.SpecialModeHandler;
import com.pspdfkit.framework.TextSelectionListener;
import com.pspdfkit.framework.TextSelectionMode;
import com.pspdfkit.framework.ToolHost;
import com.pspdfkit.framework.UiUtils;
import com.pspdfkit.framework.ViewStateRegistry;
import com.pspdfkit.framework.NoteCreationMode;
import com.pspdfkit.framework.HighlightCreationMode;
import com.pspdfkit.framework.SquigglyCreationMode;
import com.pspdfkit.framework.StrikeOutCreationMode;
import com.pspdfkit.framework.UnderlineCreationMode;
import com.pspdfkit.framework.InkCreationMode;
import com.pspdfkit.framework.ImageCreationMode;
import com.pspdfkit.framework.MeasurementCreationMode;
import com.pspdfkit.framework.ShapeCreationMode;
import com.pspdfkit.framework.LineAnnotationTool;
import com.pspdfkit.framework.PolylineCreationMode;
import com.pspdfkit.framework.CircleCreationMode;
import com.pspdfkit.framework.PolygonToolHandler;
import com.pspdfkit.framework.StampAnnotationTool;
import com.pspdfkit.framework.SoundCreationMode;
import com.pspdfkit.framework.LinkCreationMode;
import com.pspdfkit.framework.SignatureCreationMode;
import com.pspdfkit.framework.MediaCreationMode;
import com.pspdfkit.framework.WidgetCreationMode;
import com.pspdfkit.framework.RectangleCreationMode;
import com.pspdfkit.framework.FreeTextCreationMode;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;
import com.pspdfkit.utils.PdfLog;

/**
 * View, which provides view for full-featured annotation drawing modes.
 *
 * This view handles all touch events when some of drawing modes is active.
 * Otherwise it makes possible passing of touches to lower views.
 */
@SuppressLint("ViewConstructor")
public class SpecialModeView extends View implements PdfViewportSource {

    /** Data about the document this view is part of. */
    @NonNull
    private final AnnotationProvider2 documentInfo;

    /** Current page view mode. */
    @Nullable
    private SpecialModeHandler currentMode;

    /** Current, auxiliary page view mode. */
    @Nullable
    private SpecialModeHandler pageModeHandler;

    /**
     * Obtained from the context and may be null. onTouchEvent clears its touch-consumed flag at
     * the start of every gesture.
     */
    @Nullable
    private final ViewStateRegistry touchTracker;

    public SpecialModeView(@NonNull final Context context,
                           @NonNull final AnnotationProvider2 documentInfo) {
        super(context);

        this.touchTracker = UiUtils.getViewStateRegistry(context);
        this.documentInfo = documentInfo;
    }

    /**
     * Initializes annotation creation mode for current annotation type.
     *
     * @param tool           Type of annotation tool.
     * @param variant        Annotation tool variant.
     * @param annotationTool Annotation tool associated with this action.
     */
    public void enterAnnotationMode(@NonNull final AnnotationTool tool,
                                    @NonNull final AnnotationToolVariant variant,
                                    @NonNull final ToolHost annotationTool) {
        PdfLog.d("PSPDFKit.PdfView", "Entering annotation creation mode for " + tool + ".");

        // An active text selection mode is exited first. Requesting the current tool and variant
        // again keeps the existing mode; any other mode is exited before it is replaced. Any mode
        // that is not text selection is cast to AnnotationTool2, so every other mode must
        // implement it.
        if (currentMode != null) {
            if (currentMode.getAnnotationType() == AnnotationType2.TEXT_SELECTION) {
                exitSpecialMode();
            } else if (((AnnotationTool2) currentMode).getAnnotationTool().equals(tool)
                    && ((AnnotationTool2) currentMode).getToolVariant().equals(variant)) {
                return;
            } else {
                exitSpecialMode();
            }
        }

        // Handlers are chosen by the ordinal of the AnnotationTool constant, so this mapping
        // depends on the enum's declaration order; inserting or reordering constants changes which
        // handler each tool gets. Ordinals 5 and 6 share FreeTextCreationMode, which is also
        // passed the tool itself. Ordinals 0 and 20 build handlers that take no variant.
        switch (tool.ordinal()) {
            case 0:
                currentMode = new NoteCreationMode(annotationTool);
                break;
            case 1:
                currentMode = new HighlightCreationMode(annotationTool, variant);
                break;
            case 2:
                currentMode = new SquigglyCreationMode(annotationTool, variant);
                break;
            case 3:
                currentMode = new StrikeOutCreationMode(annotationTool, variant);
                break;
            case 4:
                currentMode = new UnderlineCreationMode(annotationTool, variant);
                break;
            case 5:
            case 6:
                currentMode = new FreeTextCreationMode(annotationTool, tool, variant);
                break;
            case 7:
                currentMode = new InkCreationMode(annotationTool, variant);
                break;
            case 8:
                currentMode = new ImageCreationMode(annotationTool, variant);
                break;
            case 9:
                // Only the measurement handler also receives the document's AnnotationProvider2.
                currentMode = new MeasurementCreationMode(annotationTool, variant, documentInfo);
                break;
            case 10:
                currentMode = new ShapeCreationMode(annotationTool, variant);
                break;
            case 11:
                currentMode = new LineAnnotationTool(annotationTool, variant);
                break;
            case 12:
                currentMode = new PolylineCreationMode(annotationTool, variant);
                break;
            case 13:
                currentMode = new CircleCreationMode(annotationTool, variant);
                break;
            case 14:
                currentMode = new PolygonToolHandler(annotationTool, variant);
                break;
            case 15:
                currentMode = new RectangleCreationMode(annotationTool, variant);
                break;
            case 16:
                currentMode = new StampAnnotationTool(annotationTool, variant);
                break;
            case 17:
                currentMode = new SoundCreationMode(annotationTool, variant);
                break;
            case 18:
                currentMode = new LinkCreationMode(annotationTool, variant);
                break;
            case 19:
                currentMode = new SignatureCreationMode(annotationTool, variant);
                break;
            case 20:
                currentMode = new MediaCreationMode(annotationTool);
                break;
            case 21:
                currentMode = new WidgetCreationMode(annotationTool, variant);
                break;
            // An unknown tool only logs. currentMode stays as before, or null if the previous mode
            // was just exited.
            default:
                PdfLog.e("PSPDFKit.PdfView", MessageBuilder.begin("Cannot enter annotation creation mode for ").append(tool.toString()).toString());
                return;
        }
        // Attaching comes before updateModeTransforms, so the new handler receives the current
        // matrix and a redraw of its overlay is scheduled.
        currentMode.attachToPage(this);
        updateModeTransforms();
    }

    /**
     * True only when a mode is set and the grandparent reports special mode. getParentView casts
     * getParent, so the view must be attached to a PageLayout when this runs.
     */
    public boolean hasActiveMode() {
        return currentMode != null && getParentView().getParentView().isInSpecialMode();
    }

    /**
     * Drops the auxiliary handler without calling anything on it; its overlay is no longer drawn
     * from the next onDraw.
     */
    public void clearPageModeHandler() {
        this.pageModeHandler = null;
    }

    public void updateModeTransforms() {
        // Returns early while detached or before the parent layout has state, so the handlers keep
        // their previous matrix. Each handler gets the matrix from its own
        // getPdfToViewTransformation call.
        if (getParentView() == null || !getParentView().hasState()) return;
        if (currentMode != null) currentMode.applyMatrix(getParentView().getPdfToViewTransformation(null));
        if (pageModeHandler != null) pageModeHandler.applyMatrix(getParentView().getPdfToViewTransformation(null));
        // Schedules a redraw on the next animation frame, so the overlays are repainted with the
        // new matrix.
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Nullable
    public SpecialModeHandler getCurrentMode() {
        return currentMode;
    }

    public PageLayout getParentView() {
        // The cast is unchecked: a missing parent gives null, and a parent that is not a
        // PageLayout throws ClassCastException.
        return (PageLayout) getParent();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.currentMode != null) {
            this.currentMode.drawOverlay(canvas);
        }

        // The page mode overlay is drawn after the current mode's overlay, so it paints on top.
        if (this.pageModeHandler != null) {
            this.pageModeHandler.drawOverlay(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && touchTracker != null) {
            // Always reset this when receiving a new down event.
            touchTracker.setTouchConsumed(false);
        }

        // Returning false with no mode, including on ACTION_DOWN, makes View stop sending this
        // gesture here, so the touch can reach the views below. When a mode is set, its
        // onInterceptTouch result decides.
        return currentMode != null && currentMode.onInterceptTouch(event);
    }

    /**
     * Leaves the current mode through exitTool, while exitSpecialMode calls exitMode. Transforms
     * are updated only when a change is reported, while currentMode still refers to the handler
     * that is exiting. pageModeHandler is not cleared here.
     */
    @Override
    public void recycle() {
        if (currentMode != null) {
            PdfLog.d("PSPDFKit.PdfView", "Exiting special mode.");
            final boolean changed = currentMode.exitTool();
            if (changed) {
                updateModeTransforms();
            }
            currentMode = null;
        }
    }

    /**
     * Sets the auxiliary handler, or clears it when given null. No matrix is applied here; the
     * handler receives one at the next updateModeTransforms.
     */
    public void setPageModeHandlerViewHolder(@Nullable SpecialModeHandler pageModeHandlerViewHolder) {
        this.pageModeHandler = pageModeHandlerViewHolder;
    }

    public void startTextSelectionMode(@NonNull TextSelection currentTextSelection,
                                       @NonNull TextSelectionListener textSelectionViewSelectionListener) {

        // An active text selection is updated in place and not attached again. Any other mode is
        // exited with exitMode, and its return value does not trigger a transform update here.
        if (currentMode != null) {
            if (currentMode instanceof TextSelectionMode) {
                ((TextSelectionMode) currentMode).updateSelection(currentTextSelection);
                return;
            }
            currentMode.exitMode();
        }
        currentMode = new TextSelectionMode(currentTextSelection, textSelectionViewSelectionListener);
        // The new selection mode is attached, but no matrix is applied here; it receives one at
        // the next updateModeTransforms.
        currentMode.attachToPage(this);
    }

    /**
     * Does nothing when no mode is set. When exitMode reports a change, updateModeTransforms runs
     * before currentMode is cleared, so the exiting handler also receives the matrix and a redraw
     * is posted.
     */
    public void exitSpecialMode() {
        if (currentMode != null) {
            PdfLog.d("PSPDFKit.PdfView", "Exiting special mode.");
            final boolean changed = currentMode.exitMode();
            if (changed) {
                updateModeTransforms();
            }
            currentMode = null;
        }
    }

}
