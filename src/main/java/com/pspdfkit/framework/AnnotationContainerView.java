/*
 * A ViewGroup that shows a free text annotation through an inner text view, lays a highlight
 * overlay view over its full size, and draws the annotation's border behind the text.
 * setAnnotation passes the annotation to both children, takes the text view's layout params, and
 * computes scale, rotation and appearance. transform stores the page matrix and zoom, which later
 * layout, border drawing and isRendered read. The text view is measured at its padded content size
 * when not editing, or fitted into the container while editing, then centered and scaled and
 * rotated through view properties. draw wraps everything in a blended layer when a non-normal
 * blend mode applies, and dispatchDraw paints the border before the children.
 */
package com.pspdfkit.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.BlendMode;
import com.pspdfkit.annotations.FreeTextAnnotation;
import com.pspdfkit.annotations.configuration.AnnotationConfigurationRegistry;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;
import com.pspdfkit.ui.overlay.OverlayLayoutParams;
import com.pspdfkit.utils.EdgeInsets;
import com.pspdfkit.utils.Size;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A view container for drawing free text annotations.
 */
@SuppressLint("ViewConstructor")
public class AnnotationContainerView extends ViewGroup implements AnnotationView<FreeTextAnnotation>, PdfViewportSource {

    /**
     * The config for this view.
     */
    @NonNull
    private final PdfConfiguration config;
    /**
     * The current page-to-screen transformation matrix.
     */
    @NonNull
    private final Matrix matrix = new Matrix();
    /**
     * Used to store the bounding box of the annotation.
     */
    private RectF boundingBox = new RectF();
    /**
     * Used to store the content size of the annotation.
     */
    @NonNull
    private final RectF contentSizeRect = new RectF();
    /**
     * A view showing the text for the free text annotation.
     */
    @NonNull
    private TextAnnotationView annotationView;
    /**
     * Overlay view laid out over the whole container.
     */
    @NonNull
    private AnnotationHighlightView overlayView;
    /**
     * The renderer used for the border.
     */
    private BorderRenderer borderRenderer;
    /**
     * Blend mode for the offscreen layer in draw. It stays NORMAL whenever the annotation's alpha
     * is below 1, so no layer is saved then.
     */
    @NonNull
    private BlendMode blendMode = BlendMode.NORMAL;
    /**
     * Paint passed to saveLayerCompat. updateAppearance rebuilds it from the annotation's blend
     * mode only when alpha is exactly 1.
     */
    @NonNull
    private Paint blendPaint = new Paint();
    /**
     * The current zoom, passed to the text view once it is rendered.
     */
    private float zoom;
    /**
     * Stores the locally visible rectangle of this view.
     */
    @NonNull
    private Rect localRect = new Rect();

    // Used for rotating border corner points.
    private Matrix rotationMatrix = new Matrix();
    /**
     * Four reusable corner points in the order top-left, top-right, bottom-right, bottom-left.
     * dispatchDraw overwrites all of them before each border draw.
     */
    private List<PointF> corners = new ArrayList<>();
    /**
     * Stroke and fill paints handed to BorderRenderer.draw. The constructor sets only their
     * styles.
     */
    private Paint strokePaint = new Paint();
    private Paint fillPaint = new Paint();

    public AnnotationContainerView(@NonNull Context context, @NonNull final PdfDocument document, @NonNull final PdfConfiguration config, @NonNull final AnnotationConfigurationRegistry configurationRegistry) {
        super(context);
        this.config = config;

        annotationView = new TextAnnotationView(context, document, config, configurationRegistry);
        // matrix is still the identity here, so the text view starts untransformed at zoom 1. The
        // real matrix arrives later through transform or isRendered.
        annotationView.transform(matrix, 1);
        // Alpha and background are handled on this container by updateAppearance, not on the inner
        // text view.
        annotationView.setUseAlpha(false);
        annotationView.setDrawBackground(false);
        addView(annotationView);

        // The overlay starts empty and is given the annotation in setAnnotation.
        overlayView = new AnnotationHighlightView(context, Collections.emptyList(), config);
        addView(overlayView);

        // Without this flag the framework may skip draw for this group, and then the blend layer
        // and the background set in updateAppearance would not be painted.
        setWillNotDraw(false);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);

        // Exactly four points are preallocated. dispatchDraw relies on indices 0 to 3 existing.
        for (int i = 0; i < 4; i++) {
            corners.add(new PointF());
        }
    }

    /**
     * Measures the text view at the padded content size with EXACTLY specs truncated to whole
     * pixels. It is used outside editing, where the on-screen size then comes from the view scale
     * set in updateScaleAndRotation.
     */
    private void measureContent() {
        final FreeTextAnnotation a = getAnnotation();
        if (a == null) {
            return;
        }

        final Size contentSize = calculateContentSize(a, true);
        final int widthSpec = View.MeasureSpec.makeMeasureSpec((int) contentSize.width, View.MeasureSpec.EXACTLY);
        // The height is taken as an absolute value, because subtracting insets in
        // calculateContentSize can make it negative.
        final int heightSpec = View.MeasureSpec.makeMeasureSpec((int) Math.abs(contentSize.height), View.MeasureSpec.EXACTLY);

        annotationView.measure(widthSpec, heightSpec);
    }

    /**
     * Used while editing: sizes the text view so that its padded content, rotated by the
     * annotation angle, fits inside this container's measured size.
     */
    private void measureFitted() {
        final FreeTextAnnotation a = getAnnotation();
        if (a == null) {
            return;
        }

        final Size noPaddingSize = calculateContentSize(a, false);
        // f maps unpadded content to container pixels using the tighter axis. For example, content
        // of 100x50 in a 300x200 container gives min(3, 4) = 3.
        final float f = Math.min(Math.abs(getMeasuredWidth() / noPaddingSize.width), Math.abs(getMeasuredHeight() / noPaddingSize.height));
        final Size contentSize = calculateContentSize(a, true);
        final Size inDocumentCoords = new Size(contentSize.width * f, contentSize.height * f);

        final double angle = Math.toRadians(a.getRotation());
        // Axis-aligned size of the rotated content. At 90 degrees width and height swap; at 45
        // degrees each side becomes (w + h) * 0.707.
        final double rotatedWidth = Math.abs(inDocumentCoords.width * Math.cos(angle)) + Math.abs(inDocumentCoords.height * Math.sin(angle));
        final double rotatedHeight = Math.abs(inDocumentCoords.width * Math.sin(angle)) + Math.abs(inDocumentCoords.height * Math.cos(angle));
        final float base = getContentScale(a);
        final EdgeInsets insets = a.getTextInsets();
        final float ihoriz = insets.left + insets.right;
        final float iverti = insets.top + insets.bottom;
        // g turns document-space insets into container pixels, so w and h are the inset space
        // removed before fitting.
        final float g = MatrixUtils.scaleValue(1f, matrix) * base;
        final float h = iverti * g;
        final float w = ihoriz * g;
        // The fit is divided by base because, while editing, updateScaleAndRotation scales the
        // text view by base again.
        final float fitScale = (float) Math.min(Math.abs((getMeasuredWidth() - w) / rotatedWidth), Math.abs((getMeasuredHeight() - h) / rotatedHeight)) / base;
        // Rounding up keeps the text view from falling a fraction of a pixel short of the fitted
        // size.
        final int widthSpec = View.MeasureSpec.makeMeasureSpec((int) Math.ceil(inDocumentCoords.width * fitScale), View.MeasureSpec.EXACTLY);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec((int) Math.ceil(Math.abs(inDocumentCoords.height * fitScale)), View.MeasureSpec.EXACTLY);
        annotationView.measure(widthSpec, heightSpec);
    }

    /**
     * Scales and rotates the text view around its center through view properties. Outside editing
     * the scale includes the page matrix scale; while editing only the content scale is applied. X
     * and Y always get the same value.
     */
    private void updateScaleAndRotation() {
        final FreeTextAnnotation a = getAnnotation();
        if (a == null) {
            return;
        }

        final float scale = getContentScale(a);

        if (!annotationView.isEditing()) {
            final float sx = MatrixUtils.scaleValue(1f, matrix) * scale;
            annotationView.setScaleX(sx);
            annotationView.setScaleY(sx);
        } else {
            annotationView.setScaleX(scale);
            annotationView.setScaleY(scale);
        }

        annotationView.setRotation(a.getRotation());
    }

    /**
     * Copies alpha, blend mode and border style from the annotation. Blend modes apply only at
     * full opacity. At any lower alpha the mode falls back to NORMAL and the background becomes
     * transparent.
     */
    private void updateAppearance() {
        final Annotation a = getAnnotation();
        if (a == null) {
            return;
        }

        final float alpha = a.getAlpha();
        setAlpha(alpha);
        if (alpha == 1) {
            blendMode = a.getBlendMode();
            blendPaint = BlendModeHelper.applyToPaint(blendPaint, blendMode);
        } else {
            blendMode = BlendMode.NORMAL;
        }

        if (alpha == 1f) {
            // At full opacity the background color is derived from the annotation's blend mode.
            setBackgroundColor(BlendModeHelper.backgroundColorFor(a.getBlendMode()));
        } else {
            setBackgroundColor(Color.TRANSPARENT);
        }
        // A new BorderRenderer is built on every call. The border color is first adjusted for the
        // configuration's grayscale and invert settings, and the fill uses the text view's current
        // background color.
        this.borderRenderer = new BorderRenderer(UiUtils.applyColorAdjustments(a.getBorderColor(), config.isToGrayscale(), config.isInvertColors()),
                                                 annotationView.getAnnotationBackgroundColor(), a.getBorderWidth(), 1, new BorderStylePreset(a.getBorderStyle(),
                                                                                                                                             a.getBorderEffect(),
                                                                                                                                             a.getBorderEffectIntensity(),
                                                                                                                                             a.getBorderDashArray()));
    }

    /**
     * Adds the given annotation view listener to this view's internal annotation view.
     *
     * @param listener The listener to add.
     */
    @Override
    public void addListener(@NonNull final AnnotationView.AnnotationViewListener<FreeTextAnnotation> listener) {
        // Each listener is wrapped so it receives this container, not the inner text view that
        // reported the change.
        annotationView.addListener(v -> notifyListener(listener, v));
    }

    @NonNull
    public TextAnnotationView getAnnotationView() {
        return annotationView;
    }

    /**
     * Computes the border corners in container pixels, hands them to the border renderer, and only
     * then draws the children, so the text sits on top of the border.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        FreeTextAnnotation freeText = getAnnotation();
        if (borderRenderer != null && freeText != null) {
            final EdgeInsets insets = freeText.getTextInsets();
            final float scale = MatrixUtils.scaleValue(1f, matrix) * getContentScale(freeText);
            // Half the scaled border width, so the stroke, which is centered on the path, stays
            // inside the edge. For example, width 2 at scale 3 gives 3 px.
            float fixedOffset = freeText.getBorderWidth() * scale / 2f;
            // In case of rotation, we need to rotate the border corner points
            if (freeText.getRotation() % 180 != 0) {
                // The rotation pivots on the container center. A centered rectangle of the text
                // view's scaled size is built, and its corners are then rotated.
                rotationMatrix.setRotate(freeText.getRotation(), getWidth() / 2, getHeight() / 2);
                int annotationRectWidth = (int) (annotationView.getWidth() * annotationView.getScaleX());
                // The height also uses scaleX, which equals scaleY because updateScaleAndRotation
                // sets both to the same value.
                int annotationRectHeight = (int) (annotationView.getHeight() * annotationView.getScaleX());
                corners.get(0)
                       .set(getWidth() / 2 - annotationRectWidth / 2, (getHeight() / 2 - annotationRectHeight / 2));
                corners.get(1)
                       .set(getWidth() / 2 + annotationRectWidth / 2, (getHeight() / 2 - annotationRectHeight / 2));
                corners.get(2)
                       .set(getWidth() / 2 + annotationRectWidth / 2, (getHeight() / 2 + annotationRectHeight / 2));
                corners.get(3)
                       .set(getWidth() / 2 - annotationRectWidth / 2, (getHeight() / 2 + annotationRectHeight / 2));
                MatrixUtils.transformPoints(corners, rotationMatrix);
            } else {
                // Inset the border points by the scaled text insets and half the border width.
                corners.get(0)
                       .set(fixedOffset + insets.left * scale, fixedOffset + insets.top * scale);
                corners.get(1)
                       .set(getWidth() - (fixedOffset + insets.right * scale), fixedOffset + insets.top * scale);
                corners.get(2)
                       .set(getWidth() - (fixedOffset + insets.right * scale), getHeight() - (fixedOffset + insets.bottom * scale));
                corners.get(3)
                       .set(fixedOffset + insets.left * scale, getHeight() - (fixedOffset + insets.bottom * scale));
            }
            // The path is rebuilt from the corners on every draw, then drawn with the current page
            // matrix.
            borderRenderer.setPoints(corners);
            borderRenderer.updatePath();
            borderRenderer.draw(canvas, strokePaint, fillPaint, matrix, 1f);
        }
        super.dispatchDraw(canvas);
    }

    /**
     * When a non-normal blend mode is set, the whole draw, background included, goes into an
     * offscreen layer over the visible part of the view, so blendPaint composites the result.
     * restoreToCount removes both the save and any layer in one step.
     */
    @Override
    public void draw(Canvas canvas) {
        final int count = canvas.save();

        // No layer is saved when the view has no visible rectangle.
        if (blendMode != BlendMode.NORMAL && getLocalVisibleRect(localRect)) {
            UiUtils.saveLayerCompat(canvas, localRect.left, localRect.top, localRect.right, localRect.bottom, blendPaint);
        }

        super.draw(canvas);

        canvas.restoreToCount(count);
    }

    /**
     * While editing, the view counts as rendered at once. Otherwise, whenever the text view
     * reports rendered, it receives the stored matrix and zoom, and layout and redraw are
     * requested; outside editing, transform does not pass the matrix to the text view.
     */
    @Override
    public boolean isRendered() {
        if (annotationView.isEditing()) {
            return true;
        }

        final boolean rendered = annotationView.isRendered();
        if (rendered) {
            annotationView.transform(matrix, zoom);
            updateScaleAndRotation();
            requestLayout();
            invalidate();
        }
        return rendered;
    }

    @Override
    public void prepare() {
        // Does nothing unless the text view is editing. In that case the text view is prepared and
        // reset to the identity transform at zoom 1 before scale and layout are recomputed.
        if (!annotationView.isEditing()) {
            return;
        }

        annotationView.prepare();

        final Matrix identity = new Matrix();
        annotationView.transform(identity, 1);
        updateScaleAndRotation();
        requestLayout();
        invalidate();
    }

    @Override
    public void release() {
        annotationView.release();
        overlayView.release();
        // After release, the container takes the text view's layout params again, as in
        // setAnnotation.
        setLayoutParams(annotationView.getLayoutParams());
    }

    @Override
    public boolean isSelectable() {
        return annotationView.isSelectable();
    }

    @Override
    public boolean isLoaded() {
        return annotationView.isLoaded();
    }

    @Override
    public int getApproximateMemoryUsage() {
        return annotationView.getApproximateMemoryUsage();
    }

    @NonNull
    @Override
    public com.pspdfkit.utils.PageRect getPageRect() {
        // Casts the layout params to OverlayLayoutParams, so any other params type throws
        // ClassCastException.
        return ((OverlayLayoutParams) getLayoutParams()).pageRect;
    }

    @Override
    public void refresh() {
        // Both children refresh first, so updateAppearance reads the text view's current
        // background color for the border fill.
        annotationView.refresh();
        overlayView.refresh();

        updateScaleAndRotation();
        updateAppearance();
    }

    /**
     * Measures the text view again with the same editing switch as onMeasure, centers it, then
     * shifts it by half the difference of opposite insets in pixels.
     */
    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        if (!annotationView.isEditing()) {
            measureContent();
        } else {
            measureFitted();
        }
        final FreeTextAnnotation annotation = getAnnotation();
        if (annotation == null) {
            return;
        }
        final EdgeInsets insets = annotation.getTextInsets();
        // Differences, not sums. For example, left 10 and right 4 at scale 2 shift the view (10 -
        // 4) * 2 * 0.5 = 6 px to the right.
        final float ihoriz = insets.left - insets.right;
        final float iverti = insets.top - insets.bottom;
        final float halfScale = MatrixUtils.scaleValue(1f, matrix) * getContentScale(annotation) * 0.5f;
        final float tx = ihoriz * halfScale;
        final float ty = iverti * halfScale;
        // The integer centering offset is truncated, so an odd leftover pixel goes to the right or
        // bottom.
        final int innerLeft = (int) (tx + (getWidth() - annotationView.getMeasuredWidth()) / 2);
        final int innerTop = (int) (ty + (getHeight() - annotationView.getMeasuredHeight()) / 2);
        annotationView.layout(innerLeft, innerTop, annotationView.getMeasuredWidth() + innerLeft, annotationView.getMeasuredHeight() + innerTop);
        overlayView.layout(0, 0, getWidth(), getHeight());
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // This must run first, because measureFitted reads this container's measured width and
        // height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (annotationView.isEditing()) {
            measureFitted();
        } else {
            measureContent();
        }

        // The overlay is forced to exactly the container's measured size, matching the full-size
        // layout in onLayout.
        overlayView.measure(View.MeasureSpec.makeMeasureSpec(getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(getMeasuredHeight(), View.MeasureSpec.EXACTLY));
    }

    @Override
    public void recycle() {
        annotationView.recycle();
        overlayView.recycle();
    }

    private void notifyListener(final AnnotationView.AnnotationViewListener listener, final AnnotationView v) {
        listener.onViewChanged(this);
    }

    @Nullable
    @Override
    public FreeTextAnnotation getAnnotation() {
        return annotationView.getAnnotation();
    }

    @Override
    public void setAnnotation(@NonNull final FreeTextAnnotation annotation) {
        annotationView.setAnnotation(annotation);
        overlayView.setAnnotation(annotation);

        setLayoutParams(annotationView.getLayoutParams());
        updateScaleAndRotation();
        updateAppearance();
    }

    @Override
    public void transform(@NonNull final Matrix matrix, final float zoom) {
        updateScaleAndRotation();

        // The overlay's page rect takes a copy of this view's screen rect and is then updated from
        // the new matrix.
        OverlayLayoutParams layoutParams = (OverlayLayoutParams) getLayoutParams();
        OverlayLayoutParams overlayLayoutParams = (OverlayLayoutParams) overlayView.getLayoutParams();
        overlayLayoutParams.pageRect.getScreenRect().set(layoutParams.pageRect.getScreenRect());
        overlayLayoutParams.pageRect.updatePageRect(matrix);

        overlayView.transform(matrix, zoom);
        this.matrix.set(matrix);
        this.zoom = zoom;

        // The text view gets the matrix directly only while editing. Outside editing, isRendered
        // applies it once the text view is rendered.
        if (annotationView.isEditing()) {
            annotationView.transform(matrix, zoom);
        }
    }

    @Override
    public boolean setVisible(final boolean isVisible) {
        return annotationView.setVisible(isVisible);
    }

    @Override
    public boolean intersects(@NonNull final RectF screenRect) {
        // Outside editing this returns true for any rectangle; while editing it defers to the text
        // view.
        return !annotationView.isEditing() || annotationView.intersects(screenRect);
    }

    /**
     * Returns the size of the annotation's content (in document coordinates).
     */
    @NonNull
    private Size calculateContentSize(@NonNull final FreeTextAnnotation a, final boolean includePadding) {
        final EdgeInsets insets = includePadding ? a.getTextInsets() : new EdgeInsets();
        final float insetsHoriz = insets.left + insets.right;
        final float insetsVerti = insets.top + insets.bottom;

        // The stored content size is preferred. Without one, the bounding box is used, with its
        // sides swapped at 90 and 270 degrees.
        RectF contentSize = a.getInternal().getContentSize(contentSizeRect);
        if (contentSize != null) {
            // Swap width and height if the content size needs to be flipped.
            if (a.getInternal().needsFlippedContentSize()) {
                // A new rect is made for the swap, so the reused contentSizeRect keeps its own
                // values.
                contentSize = new RectF(0, 0, contentSize.height(), contentSize.width());
            }
            // Sorting makes width and height non-negative before the insets are subtracted. The
            // result can still be negative if the insets exceed the content.
            contentSize.sort();
            return new Size(contentSize.width() - insetsHoriz, contentSize.height() - insetsVerti);
        } else {
            final int rotation = a.getRotation();
            final RectF annotationBox = a.getBoundingBox(boundingBox);
            annotationBox.sort();
            // Only exactly 90 and 270 degrees swap the sides; every other angle uses the box as
            // is.
            if (rotation == 90 || rotation == 270) {
                return new Size(annotationBox.height() - insetsHoriz, annotationBox.width() - insetsVerti);
            } else {
                return new Size(annotationBox.width() - insetsHoriz, annotationBox.height() - insetsVerti);
            }
        }
    }

    /**
     * Ratio of the bounding box to the rotated unpadded content, on the tighter axis. For example,
     * 100x50 content at 90 degrees becomes 50x100, and a 60x120 box gives min(1.2, 1.2) = 1.2.
     */
    private float getContentScale(@NonNull final FreeTextAnnotation a) {
        final Size noPaddingSize = calculateContentSize(a, false);

        final double angle = Math.toRadians(a.getRotation());
        final double rotatedWidth = Math.abs(noPaddingSize.width * Math.cos(angle)) + Math.abs(noPaddingSize.height * Math.sin(angle));
        final double rotatedHeight = Math.abs(noPaddingSize.width * Math.sin(angle)) + Math.abs(noPaddingSize.height * Math.cos(angle));

        // The boundingBox field is reused as scratch, so each call overwrites the previous box.
        final RectF annotationBox = a.getBoundingBox(boundingBox);
        return (float) Math.min(Math.abs(annotationBox.width() / rotatedWidth), Math.abs(annotationBox.height() / rotatedHeight));
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }
}
