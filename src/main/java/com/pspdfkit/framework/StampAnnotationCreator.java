package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.utils.Size;

import io.reactivex.Single;

/**
 * Builds a stamp annotation from an image. It is sized by width and height, optionally fitted to
 * the image ratio, clamped to the page, centered on a position and moved inside the page.
 */
public class StampAnnotationCreator {

    /**
     * The minimum allowed width of a created stamp annotation in points.
     */
    private float minWidth = 32.0f;

    /**
     * The minimum allowed height of a created stamp annotation in points.
     */
    private float minHeight = 32.0f;

    /**
     * If set to true, the image width and height will be recalculated to maintain the same aspect ratio.
     *
     * Defaults to true.
     */
    private boolean keepAspectRatio = true;

    /**
     * The max initial width of a created stamp annotation in points. The actual area of the stamp annotation might be smaller
     * if {@link #keepAspectRatio} is set to true or if it exceeds page bound.
     */
    private float width = 250.0f;

    /**
     * The max initial height of a created stamp annotation in points. The actual area of the stamp annotation might be smaller
     * if {@link #keepAspectRatio} is set to true or if it exceeds page bound.
     */
    private float height = 250.0f;

    private final Context context;

    public StampAnnotationCreator(@NonNull final Context context) {
        this.context = context;
    }

    /**
     * Defines the size of a created stamp annotation.
     *
     * @param size The width and height of an annotation (in points).
     * @return The builder instance for chaining.
     */
    public @NonNull StampAnnotationCreator setSize(final float size) {
        this.width = size;
        this.height = size;
        // Setting a size always turns aspect ratio keeping back on, so the square acts as a
        // bounding box for the image.
        this.keepAspectRatio = true;
        return this;
    }

    /**
     * Creates a stamp annotation with the image loaded from the specified URI.
     *
     * @param document Document to which the annotation will be added.
     * @param pageIndex Page index at which the annotation will be created.
     * @param position The position at which a stamp annotation will be created.
     * @param imageUri The stamps image {@link Uri}.
     *
     * @return A {@link Single} that will emit a created {@link StampAnnotation} after it successfully retrieved the image
     * from the provided {@link Uri} or will emit an {@link Exception} if something went wrong.
     */
    public @NonNull Single<StampAnnotation> createStampAnnotation(final @NonNull PdfDocument document, final int pageIndex, final @NonNull PointF position, final @NonNull Uri imageUri) {
        // The annotation is built inside map, so an exception thrown by createAnnotation reaches
        // subscribers as the Single's error instead of being thrown here.
        return ImageLoader.INSTANCE.loadImage(context, imageUri).map(image -> {
            return createAnnotation(document, pageIndex, position, image);
        });
    }

    private StampAnnotation createAnnotation(PdfDocument document, int pageIndex, PointF position, LoadedImage image) throws Exception {
        //
        // Aspect ratio fitting and initial annotation bounds.
        //

        final Size pageSize = document.getPageSize(pageIndex);
        float annotationWidth = width;
        float annotationHeight = height;

        // Recalculate annotation width and height if aspect ratio needs to be preserved.
        if (keepAspectRatio && !FrameworkUtils.floatsEqual(annotationWidth / annotationHeight, (float) image.getWidth() / (float) image.getHeight())) {
            final RectF annotationBox = new RectF(0.0f, 0.0f, annotationWidth, annotationHeight);
            final RectF imageBox = new RectF(0.0f, 0.0f, (float) image.getWidth(), (float) image.getHeight());
            RectF newImageBox;

            // The image keeps its native size only when it is strictly smaller in both dimensions.
            // For example, a 100x50 image in a 250x250 box stays 100x50.
            if (imageBox.width() < annotationBox.width() && imageBox.height() < annotationBox.height()) {
                // image is smaller than bounds; don't resize imageBox
                newImageBox = new RectF(imageBox);
            } else {
                float scale;
                // A relatively wider image is fitted to the box width and a taller one to the box
                // height. For example, a 500x250 image in a 250x250 box has ratio 2 >= 1, so scale
                // is 0.5 and the result is 250x125.
                if (imageBox.width() / imageBox.height() >= annotationBox.width() / annotationBox.height()) {
                    scale = annotationBox.width() / imageBox.width();
                } else {
                    scale = annotationBox.height() / imageBox.height();
                }

                float scaledWidth = imageBox.width() * scale;
                float scaledHeight = imageBox.height() * scale;
                // Only the width and height of newImageBox are read below. These offsets do not
                // move the annotation.
                float imageLeft = annotationBox.left + (annotationBox.width() - scaledWidth) / 2;
                float imageTop = annotationBox.top + (annotationBox.height() - scaledHeight) / 2;

                newImageBox = new RectF(imageLeft, imageTop, imageLeft + scaledWidth, imageTop + scaledHeight);
            }

            annotationWidth = newImageBox.width();
            annotationHeight = newImageBox.height();
        }

        // Constrain annotation width and height by the min and max page bounds.
        annotationWidth = FrameworkUtils.clampToRange(annotationWidth, minWidth, pageSize.width);
        annotationHeight = FrameworkUtils.clampToRange(annotationHeight, minHeight, pageSize.height);

        // Create the frame of the annotation centered at the tapped position. If the rectangle crosses the page bounds we will move it inside.
        RectF currentAnnotationRect = UiUtils.createCenteredBox(position.x, position.y, annotationWidth, annotationHeight);

        // If the current annotation is outside page bounds, shift it to the page area.
        UiUtils.fitRectInside(currentAnnotationRect, new RectF(0, pageSize.height, pageSize.width, 0));

        //
        // Create the final annotation.
        //
        final StampAnnotation annotation = new StampAnnotation(pageIndex, currentAnnotationRect, image.getBitmap());
        // The height is negated to match that flipped top and bottom of the rectangle.
        annotation.setRotation(0, new Size(currentAnnotationRect.width(), -currentAnnotationRect.height()));

        return annotation;
    }

}
