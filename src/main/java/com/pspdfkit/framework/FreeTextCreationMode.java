/*
 * Creates free text or free text callout annotations where the user taps on a page. attachToPage
 * stores the page layout and document, registers for creation-settings, deselection and
 * page-change callbacks and registers this tool with the host; removeListeners undoes those
 * registrations on exit or dismissal. Touches go first to the page editor while an annotation is
 * pending, otherwise to a fling detector whose tap handler builds a styled FreeTextAnnotation,
 * fits it to the page, zooms to it and adds it asynchronously. The freeTextAnnotation field holds
 * the annotation in progress and is cleared on deselection or dismissal. attachToPage must run
 * before touches arrive, since pageLayout is used without null checks.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.FreeTextAnnotation;
import com.pspdfkit.annotations.configuration.FreeTextAnnotationConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.framework.views.page.SpecialModeView;
import com.pspdfkit.framework.views.utils.FlingDetector;
import com.pspdfkit.listeners.SimpleDocumentListener;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;
import com.pspdfkit.ui.special_mode.controller.AnnotationCreationController;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;
import com.pspdfkit.ui.special_mode.manager.AnnotationManager;
import com.pspdfkit.utils.FreeTextAnnotationUtils;
import com.pspdfkit.utils.Size;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/** Creation mode for free text and free text callout annotations. */
public class FreeTextCreationMode
        implements AnnotationTool2,
        AnnotationManager.OnAnnotationCreationModeSettingsChangeListener,
        AnnotationManager.OnAnnotationDeselectedListener {

    @NonNull private final AnnotationTool tool;
    @NonNull private final AnnotationToolVariant toolVariant;
    @NonNull private final Context context;

    /**
     * Supplies the annotation manager, fragment, registered tools and the current style values
     * (color, text size, thickness, border preset, font, line ends) read when a new annotation is
     * built.
     */
    @NonNull final ToolHost host;
    @NonNull private final FlingDetector gestureDetector;

    /**
     * Annotation currently being created or edited by this mode, or null. Set on a confirmed tap
     * and cleared on deselection or dismissal; settings changes are applied only while it is
     * non-null.
     */
    @Nullable private FreeTextAnnotation freeTextAnnotation = null;

    @Nullable private SimpleDocumentListener documentListener;
    /**
     * Raw screen position of the last down event, used to reject taps that moved too far; reset to
     * null when a touch ends.
     */
    @Nullable private Point lastTapPoint;
    @Nullable private PdfDocument document;
    /**
     * Assigned in attachToPage; most methods dereference it unguarded, so they must not run before
     * the tool is attached.
     */
    PageLayout pageLayout;

    /**
     * FreeTextCreationMode constructor.
     *
     * @param host The host that controls the view.
     * @param tool The tool.
     * @param variant The variant of the tool.
     */
    public FreeTextCreationMode(
            @NonNull final ToolHost host,
            @NonNull final AnnotationTool tool,
            @NonNull final AnnotationToolVariant variant) {
        this.host = host;
        this.toolVariant = variant;
        this.context = host.getContext();
        this.tool = tool;
        this.gestureDetector = new FlingDetector(host.getContext(), new TapGestureHandler());
    }

    /**
     * Reverses the registrations made in attachToPage; both exitTool and dismissCreation call it.
     * The document listener is removed only if attachToPage created one.
     */
    private void removeListeners() {
        host.getAnnotationManager().removeOnAnnotationCreationModeSettingsChangeListener(this);
        host.getAnnotationManager().removeOnAnnotationDeselectedListener(this);

        if (documentListener != null) {
            host.getFragment().removeDocumentListener(documentListener);
        }
    }

    @NonNull
    @Override
    public AnnotationTool getAnnotationTool() {
        return tool;
    }

    @NonNull
    @Override
    public AnnotationType2 getAnnotationType() {
        // Only the callout tool maps to the callout type; every other tool maps to the plain free
        // text type.
        return tool == AnnotationTool.FREETEXT_CALLOUT
                ? AnnotationType2.FREETEXT_CALLOUT_ANNOTATIONS
                : AnnotationType2.FREETEXT_ANNOTATIONS;
    }

    @NonNull
    @Override
    public AnnotationToolVariant getToolVariant() {
        return toolVariant;
    }

    @Override
    public void attachToPage(@NonNull final SpecialModeView pageView) {
        pageLayout = pageView.getParentView();
        this.document = pageLayout.getState().getDocument();

        host.getAnnotationManager().addOnAnnotationCreationModeSettingsChangeListener(this);
        host.getAnnotationManager().addOnAnnotationDeselectedListener(this);

        host.registerTool(this);

        documentListener =
                new SimpleDocumentListener() {
                    @Override
                    public void onPageChanged(@NonNull PdfDocument document, @IntRange(from = 0) int pageIndex) {
                        // Fires when the document moves to a different page than this layout's;
                        // the pending annotation is finished without deselection only if this
                        // layout is no longer visible on screen at all.
                        if (pageIndex != pageLayout.getState().getPageIndex()) {
                            if (!pageLayout.getLocalVisibleRect(new Rect())) {
                                dismissAnnotation(false);
                            }
                        }
                    }
                };
        host.getFragment().addDocumentListener(documentListener);
    }

    @Override
    public void applyMatrix(@NonNull Matrix mat) {
    }

    @Override
    public boolean onInterceptTouch(@NonNull MotionEvent motionEvent) {
        // While an annotation is pending, the page editor sees the event first and the tap
        // detector gets it only when the editor does not consume it, because of the short-circuit.
        return (freeTextAnnotation != null && pageLayout.getPageEditor().handleTouchEvent(motionEvent))
                || gestureDetector.onTouchEvent(motionEvent);
    }

    @Override
    public void drawOverlay(Canvas canvas) {
    }

    @Override
    public boolean finishCreation() {
        dismissCreation();
        host.onToolFinished(this);

        return false;
    }

    @Override
    public boolean exitTool() {
        removeListeners();

        host.onToolExited(this);
        return false;
    }

    @Override
    public void onAnnotationCreationModeSettingsChange(
            @NonNull AnnotationCreationController controller) {
        // Applies changed color, text size, fill and alpha live to the pending annotation and
        // refreshes the editor so they show; does nothing when none is pending.
        if (freeTextAnnotation != null) {
            freeTextAnnotation.setColor(controller.getColor());
            freeTextAnnotation.setTextSize(controller.getTextSize());
            freeTextAnnotation.setFillColor(controller.getFillColor());
            freeTextAnnotation.setAlpha(controller.getAlpha());

            pageLayout.getPageEditor().refresh();
        }
    }

    @Override
    public void onAnnotationDeselected(@NonNull Annotation annotation, boolean b) {
        // Reference comparison: only the exact instance this mode created is forgotten, so
        // deselecting any other annotation leaves the field untouched.
        if (annotation == freeTextAnnotation) freeTextAnnotation = null;
    }

    private class TapGestureHandler extends FlingDetector.FlingListener {
        @Override
        public void onTouchEnd(final MotionEvent event) {
            lastTapPoint = null;
        }

        @Override
        public boolean onDown(final MotionEvent event) {
            // Raw screen coordinates are kept so the slop check below compares down and tap in the
            // same coordinate space.
            lastTapPoint = new Point((int) event.getRawX(), (int) event.getRawY());
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(final MotionEvent event) {
            // Ignores the tap when no down was recorded or the finger moved beyond touch slop
            // between down and confirmation.
            if (lastTapPoint == null
                    || UiUtils.isBeyondTouchSlop(
                    context,
                    lastTapPoint.x,
                    lastTapPoint.y,
                    (int) event.getRawX(),
                    (int) event.getRawY())) {
                return false;
            }

            // Finishes the pending annotation of every registered free text mode, deselecting only
            // in this instance, so none of them keeps one in progress when the new annotation is
            // created.
            for (final AnnotationTool2 tool : host.getRegisteredTools()) {
                if (tool instanceof FreeTextCreationMode) {
                    ((FreeTextCreationMode) tool)
                            .dismissAnnotation(tool == FreeTextCreationMode.this);
                }
            }

            if (document != null) {
                final Matrix viewMatrix = pageLayout.getPdfToViewTransformation(null);
                // The side length starts from host thickness and text size, then is raised to at
                // least 80 dp scaled by zoom and converted to PDF units; for example, if dpToPx
                // returns 160 px and zoom is 0.5, a view size of 80 px is converted and compared.
                float maxSize =
                        UiUtils.computeAnnotationSize(host.getThickness(), host.getTextSize());

                final float sizeInPt = UiUtils.dpToPx(pageLayout.getContext(), 80);
                final float size =
                        pageLayout.getState().getZoomScale()
                                * sizeInPt; // downscale default annotation size when zoomed out
                maxSize = Math.max(maxSize, MatrixUtils.convertViewSizeToPdf(size, viewMatrix));

                final PointF start =
                        new PointF(
                                event.getX(),
                                event.getY()); // Gets the correct location for the annotation on the
                // page
                MatrixUtils.convertViewPointToPdf(start, viewMatrix);

                // Set the annotation's bounds to be a square of predefined size
                final RectF annotationBounds =
                        new RectF(start.x, start.y, start.x + maxSize, start.y - maxSize);
                final Size pageSize = document.getPageSize(pageLayout.getState().getPageIndex());
                UiUtils.fitRectInside(
                        annotationBounds, new RectF(0, pageSize.height, pageSize.width, 0));

                // Brings the new bounds into view for this page before the annotation is created.
                pageLayout
                        .getParentView()
                        .zoomTo(
                                annotationBounds,
                                pageLayout.getState().getPageIndex(),
                                200L,
                                false);

                // Created with empty text at the fitted bounds, then styled from the host's
                // current values rather than from the controller passed to settings callbacks.
                freeTextAnnotation =
                        new FreeTextAnnotation(
                                pageLayout.getState().getPageIndex(), annotationBounds, "");

                host.prepareAnnotation(freeTextAnnotation);

                freeTextAnnotation.setColor(host.getColor());
                freeTextAnnotation.setTextSize(host.getTextSize());
                freeTextAnnotation.setFillColor(host.getFillColor());
                freeTextAnnotation.setAlpha(host.getAlpha());

                BorderStylePreset stylePreset = host.getBorderStylePreset();
                freeTextAnnotation.setBorderStyle(stylePreset.getBorderStyle());
                freeTextAnnotation.setBorderEffect(stylePreset.getBorderEffect());
                freeTextAnnotation.setBorderEffectIntensity(stylePreset.getBorderEffectIntensity());
                freeTextAnnotation.setBorderDashArray(stylePreset.getDashArray());

                // Presets without a border still get a width of 1 instead of the host thickness.
                if (stylePreset.hasBorder()) {
                    freeTextAnnotation.setBorderWidth(host.getThickness());
                } else {
                    freeTextAnnotation.setBorderWidth(1f);
                }

                freeTextAnnotation.setFontName(host.getFont().getName());

                // For callouts the box is shrunk for the empty text, then the first callout point
                // is placed 100 units left of and 50 below the box's vertical center, each axis
                // clamped to zero; with left 60 and centerY 30 it becomes (0, 0). The other two
                // points start at the origin until positionCallOutPoints places them.
                if (tool == AnnotationTool.FREETEXT_CALLOUT) {
                    freeTextAnnotation.setIntent(
                            FreeTextAnnotation.FreeTextAnnotationIntent.FREE_TEXT_CALLOUT);
                    freeTextAnnotation.setLineEnd(host.getLineEnds().first);

                    UiUtils.resizeAnnotationToFitText(
                            freeTextAnnotation,
                            pageSize,
                            FreeTextAnnotationUtils.ScaleMode.SCALE,
                            FreeTextAnnotationUtils.ScaleMode.SCALE,
                            null); // Text is initially empty anyway so just give it a minimum size.
                    final RectF resizedBounds = freeTextAnnotation.getBoundingBox(annotationBounds);

                    final List<PointF> callOutPoints = new ArrayList<>();
                    callOutPoints.add(
                            new PointF(
                                    Math.max(0, resizedBounds.left - 100),
                                    Math.max(0, resizedBounds.centerY() - 50)));
                    callOutPoints.add(new PointF());
                    callOutPoints.add(new PointF());
                    freeTextAnnotation.setCallOutPoints(callOutPoints);
                    UiUtils.positionCallOutPoints(freeTextAnnotation);
                } else // Initialize rotation before scaling and update the bounding box value to
                // account rotation.
                {
                    // Rotation is set to 0 with the current size before any resizing. Horizontal
                    // resizing scales both dimensions, vertical-only keeps the width fixed and
                    // scales height, and with neither enabled or no configuration the square keeps
                    // its size.
                    final FreeTextAnnotationConfiguration configuration =
                            host.getFragment()
                                    .getAnnotationConfiguration()
                                    .get(
                                            tool,
                                            toolVariant,
                                            FreeTextAnnotationConfiguration.class);

                    freeTextAnnotation.setRotation(
                            0, new Size(annotationBounds.width(), annotationBounds.height()));

                    if (configuration != null) {
                        if (configuration.isHorizontalResizingEnabled()) {
                            UiUtils.resizeAnnotationToFitText(
                                    freeTextAnnotation,
                                    pageSize,
                                    FreeTextAnnotationUtils.ScaleMode.SCALE,
                                    FreeTextAnnotationUtils.ScaleMode.SCALE,
                                    null);
                        } else if (configuration.isVerticalResizingEnabled()) {
                            UiUtils.resizeAnnotationToFitText(
                                    freeTextAnnotation,
                                    pageSize,
                                    FreeTextAnnotationUtils.ScaleMode.FIXED,
                                    FreeTextAnnotationUtils.ScaleMode.SCALE,
                                    null);
                        }
                    }
                }

                // The local copy gives the observer this exact instance even if the field is
                // cleared or replaced before the asynchronous add completes; results are observed
                // on the main thread.
                final FreeTextAnnotation freeTextAnnotation = FreeTextCreationMode.this.freeTextAnnotation;
                document
                        .getAnnotationProvider()
                        .addAnnotationToPageAsync(freeTextAnnotation)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new AnnotationAddObserver(FreeTextCreationMode.this, freeTextAnnotation));
            }
            // Returns true for every tap that passed the slop check, even when document is null
            // and nothing was created.
            return true;
        }
    }

    @Override
    public boolean dismissCreation() {
        // Only removes listeners; a pending annotation is left as it is.
        removeListeners();
        return false;
    }

    /**
     * Finishes editing through the page editor, deselecting only when asked, then forgets the
     * annotation; does nothing when none is pending.
     */
    public void dismissAnnotation(final boolean shouldDeselectAnnotation) {
        if (freeTextAnnotation == null) {
            return;
        }
        pageLayout.getPageEditor().finishEditing(false, shouldDeselectAnnotation);
        freeTextAnnotation = null;
    }
}
