/*
 * Draws a non-image stamp annotation as a Drawable: a filled and outlined shape plus a title and
 * an optional subtitle. The constructor picks one of four styles and converts fixed dp sizes to
 * pixels. onBoundsChange then builds the paths, paints and text rectangles for the new bounds, and
 * draw only paints what has been built, so nothing appears until bounds of positive size are set.
 * ACCEPTED and REJECTED scale a fixed path from a 100x100 space and never create text paints,
 * while the other two styles draw a rounded rectangle with fitted text.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.annotations.stamps.PredefinedStampType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class StampDrawable extends Drawable {
    /**
     * Members of this set get the SIGNATURE style whether or not the stamp has a subtitle.
     */
    private static final Set<PredefinedStampType> SIGNATURE_STAMP_TYPES = new HashSet(Arrays.asList(PredefinedStampType.INITIAL_HERE, PredefinedStampType.SIGN_HERE, PredefinedStampType.WITNESS));

    @NonNull
    private static final Typeface BOLD_TYPEFACE = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);

    @NonNull
    private static final Typeface BOLD_ITALIC_TYPEFACE = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC);
    private Paint fillPaint;

    @Nullable
    private Path fillPath;
    /**
     * -1 is the Drawable value for "no intrinsic size" and stays so until setIntrinsicSize is
     * called.
     */
    private int intrinsicHeight = -1;
    private int intrinsicWidth = -1;
    /**
     * Upper limit, in pixels, for the height of the subtitle band.
     */
    private float maxSubtitleHeight;
    private Paint strokePaint;

    @Nullable
    private Path strokePath;
    private RectF subtitleBounds;
    private Paint subtitlePaint;
    private RectF titleBounds;
    private Paint titlePaint;

    @NonNull
    private final StampAnnotation stampAnnotation;

    @NonNull
    private final StampStyle stampStyle;
    private float cornerRadius = 0.0f;
    private float strokeWidth = 0.0f;
    private float horizontalPadding = 0.0f;
    private float titlePadding = 0.0f;
    private float subtitlePadding = 0.0f;

    @NonNull
    private final DisplayMetrics displayMetrics;

    private enum StampStyle {
        ACCEPTED,
        REJECTED,
        SIGNATURE,
        ROUND_RECT
    }

    public StampDrawable(@NonNull Context context, @NonNull StampAnnotation stampAnnotation) {
        // A stamp with neither a type nor a title is rejected as an image stamp.
        if (stampAnnotation.getStampType() == null && stampAnnotation.getTitle() == null) {
            throw new IllegalArgumentException("StampDrawable can't be used with image stamps.");
        }
        this.stampAnnotation = stampAnnotation;
        PredefinedStampType predefinedType = PredefinedStampType.fromStampType(stampAnnotation.getStampType());
        // ACCEPTED or REJECTED with a subtitle is not in the signature set, so it falls through to
        // ROUND_RECT.
        if (predefinedType == PredefinedStampType.ACCEPTED && stampAnnotation.getSubtitle() == null) {
            this.stampStyle = StampStyle.ACCEPTED;
        } else if (predefinedType == PredefinedStampType.REJECTED && stampAnnotation.getSubtitle() == null) {
            this.stampStyle = StampStyle.REJECTED;
        } else if (SIGNATURE_STAMP_TYPES.contains(predefinedType)) {
            this.stampStyle = StampStyle.SIGNATURE;
        } else {
            this.stampStyle = StampStyle.ROUND_RECT;
        }
        // At density 2.0, 6dp becomes 12px.
        this.cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.0f, context.getResources().getDisplayMetrics());
        this.strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, context.getResources().getDisplayMetrics());
        this.horizontalPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.0f, context.getResources().getDisplayMetrics());
        this.titlePadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0f, context.getResources().getDisplayMetrics());
        this.subtitlePadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, context.getResources().getDisplayMetrics());
        // Kept for the text-size fitting done in onBoundsChange.
        this.displayMetrics = context.getResources().getDisplayMetrics();
        this.maxSubtitleHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26.0f, context.getResources().getDisplayMetrics());
    }

    /**
     * Scales a path given in a 100x100 space with an upward y-axis to the current bounds.
     */
    private void setPathsAndPaints(@NonNull Path path, @ColorInt int color) {
        // Fill and stroke share one Path object, so the single transform below moves both.
        this.fillPath = path;
        this.strokePath = path;
        int width = getBounds().width();
        int height = getBounds().height();
        float scaleX = width / 100.0f;
        float scaleY = height / 100.0f;
        // Stroke width is 2 path units times the larger scale; bounds of 200x100 give scaleX 2,
        // scaleY 1 and a 4 px stroke.
        float maxScale = Math.max(scaleX, scaleY);
        Matrix matrix = new Matrix();
        // The negative y scale flips the y-axis and the translation moves it back into view: with
        // height 100, a path point (50, 100) maps to (100, -100) and then to (100, 0), the top
        // edge.
        matrix.setScale(scaleX, -scaleY);
        matrix.postTranslate(0.0f, height);
        this.fillPath.transform(matrix);
        Paint paint = new Paint();
        this.fillPaint = paint;
        paint.setStyle(Paint.Style.FILL);
        this.fillPaint.setColor(uf.b(color, 0.35f));
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setDither(true);
        Paint outlinePaint = new Paint();
        this.strokePaint = outlinePaint;
        outlinePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(maxScale * 2.0f);
        this.strokePaint.setColor(color);
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setDither(true);
    }

    @Override // android.graphics.drawable.Drawable
    public void draw(@NonNull Canvas canvas) {
        Path currentFillPath = this.fillPath;
        // Fields stay null until onBoundsChange has built them, so each part is drawn only if
        // present.
        if (currentFillPath != null && this.fillPaint != null) {
            canvas.drawPath(currentFillPath, this.fillPaint);
        }
        Path currentStrokePath = this.strokePath;
        if (currentStrokePath != null && this.strokePaint != null) {
            canvas.drawPath(currentStrokePath, this.strokePaint);
        }
        if (this.titlePaint != null && this.titleBounds != null) {
            String titleForStamp = p2.b(this.stampAnnotation);
            RectF titleRect = this.titleBounds;
            // The text baseline is placed on the bottom edge of its rectangle.
            canvas.drawText(titleForStamp, titleRect.left, titleRect.bottom, this.titlePaint);
        }
        // The subtitle is read from the annotation on every draw, and nothing is drawn if it is
        // null.
        if (this.subtitlePaint == null || this.subtitleBounds == null || this.stampAnnotation.getSubtitle() == null) {
            return;
        }
        String subtitle = this.stampAnnotation.getSubtitle();
        RectF subtitleRect = this.subtitleBounds;
        canvas.drawText(subtitle, subtitleRect.left, subtitleRect.bottom, this.subtitlePaint);
    }

    @Override // android.graphics.drawable.Drawable
    public int getIntrinsicHeight() {
        return this.intrinsicHeight;
    }

    @Override // android.graphics.drawable.Drawable
    public int getIntrinsicWidth() {
        return this.intrinsicWidth;
    }

    @Override // android.graphics.drawable.Drawable
    public int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT.
        return -3;
    }

    @Override // android.graphics.drawable.Drawable
    protected void onBoundsChange(Rect rect) {
        // By the time this runs, getBounds() already holds the new rectangle, so an empty or
        // negative size leaves all previous paths and paints as they were.
        if (rect.width() <= 0 || rect.height() <= 0 || getBounds().width() <= 0 || getBounds().height() <= 0) {
            return;
        }
        boolean isSignature = false;
        if (this.stampStyle == StampStyle.ACCEPTED) {
            setPathsAndPaints(p2.a(), -13281254);
        } else if (this.stampStyle != StampStyle.REJECTED) {
            if (this.stampStyle == StampStyle.SIGNATURE) {
                isSignature = true;
            }
            int stampColor = p2.a(this.stampAnnotation);
            this.fillPaint = createFillPaint(uf.b(stampColor, 0.5f));
            // The outline is a filled ring shape rather than a stroked line, which is why it uses
            // a fill paint.
            this.strokePaint = createFillPaint(stampColor);
            RectF stampBounds = new RectF(getBounds());
            if (isSignature) {
                // The fill radius grows by a third of the stroke width: at density 2, a 12 px
                // corner and a 2 px stroke give 12.667.
                float fillRadius = this.cornerRadius + (this.strokeWidth / 3.0f);
                this.fillPath = p2.a(stampBounds, fillRadius, fillRadius, 0.0f);
                this.strokePath = p2.a(stampBounds, this.cornerRadius, this.cornerRadius, this.strokeWidth);
            } else {
                float radius = this.cornerRadius;
                float stroke = this.strokeWidth;
                Path path = new Path();
                this.fillPath = path;
                float fillRadius = radius + (stroke / 3.0f);
                path.addRoundRect(stampBounds, fillRadius, fillRadius, Path.Direction.CW);
                this.fillPath.setFillType(Path.FillType.EVEN_ODD);
                Path outlinePath = new Path();
                this.strokePath = outlinePath;
                outlinePath.addRoundRect(stampBounds, radius, radius, Path.Direction.CW);
                this.strokePath.setFillType(Path.FillType.EVEN_ODD);
                // With even-odd filling, the inset rectangle cuts out the inside and leaves the border ring.
                RectF innerBounds = new RectF(stampBounds);
                innerBounds.inset(stroke, stroke);
                // If the bounds are no wider or taller than two strokes, no hole is cut and the
                // outline fills as a solid rounded rectangle.
                if (innerBounds.width() > 0.0f && innerBounds.height() > 0.0f) {
                    // Shrinking the inner radius by the stroke width keeps the ring equally thick
                    // at the corners: 12 - 2 = 10 px at density 2.
                    this.strokePath.addRoundRect(innerBounds, radius - stroke, radius - stroke, Path.Direction.CW);
                }
            }
            float halfStroke = this.strokeWidth / 2.0f;
            // Text is laid out inside the centre line of the outline.
            stampBounds.inset(halfStroke, halfStroke);
            boolean indentText = this.stampStyle == StampStyle.SIGNATURE;
            int textColor = p2.a(this.stampAnnotation);
            String stampTitle = p2.b(this.stampAnnotation);
            String subtitle = this.stampAnnotation.getSubtitle();
            RectF rectWithHorizontalBleed = new RectF(stampBounds);
            this.titleBounds = rectWithHorizontalBleed;
            if (indentText) {
                // Signature stamps start their text a fifth of the width in from the left, so 40
                // px for a 200 px wide stamp.
                rectWithHorizontalBleed.left += stampBounds.width() / 5.0f;
            }
            RectF rectWithHorizontalBleed2 = new RectF(stampBounds);
            this.subtitleBounds = rectWithHorizontalBleed2;
            if (indentText) {
                rectWithHorizontalBleed2.left += stampBounds.width() / 5.0f;
            }
            if (subtitle != null) {
                // The subtitle band is the smaller of half the height and the cap: height 100 at
                // density 2 gives min(50, 52) = 50.
                float subtitleHeight = Math.min(stampBounds.height() / 2.0f, this.maxSubtitleHeight);
                RectF titleRect = this.titleBounds;
                titleRect.bottom -= subtitleHeight;
                RectF subtitleRect = this.subtitleBounds;
                subtitleRect.top = subtitleRect.bottom - subtitleHeight;
                subtitleRect.inset(this.horizontalPadding, this.subtitlePadding);
                this.subtitlePaint = createTextPaint(textColor, false);
                // The size is fitted with p2.a against the box width and three quarters of its
                // height.
                this.subtitlePaint.setTextSize(p2.a(subtitle, this.subtitlePaint, this.subtitleBounds.width(), this.subtitleBounds.height() * 0.75f, this.displayMetrics));
                p2.a(subtitle, this.subtitleBounds, this.subtitlePaint);
            }
            this.titleBounds.inset(this.horizontalPadding, this.titlePadding);
            // The title is drawn bold italic only for standard stamp types and bold otherwise.
            this.titlePaint = createTextPaint(textColor, this.stampAnnotation.getStampType() != null && this.stampAnnotation.getStampType().isStandard());
            // The title is fitted to two thirds of its box height.
            this.titlePaint.setTextSize(p2.a(stampTitle, this.titlePaint, this.titleBounds.width(), this.titleBounds.height() * 0.6666667f, this.displayMetrics));
            if (subtitle != null) {
                // This reset comes after the text size was chosen. At density 2 the bottom moves
                // from band edge - 8 px (title inset) to band edge + 4 - 8 = band edge - 4 px.
                this.titleBounds.bottom = this.subtitleBounds.top - this.titlePadding;
            }
            p2.a(stampTitle, this.titleBounds, this.titlePaint);
        } else {
            setPathsAndPaints(p2.b(), -8781810);
        }
        // Paths and paints changed, so a redraw is requested.
        invalidateSelf();
    }

    /**
     * Alpha and color filters have no effect on this drawable.
     */
    @Override // android.graphics.drawable.Drawable
    public void setAlpha(int alpha) {
    }

    @Override // android.graphics.drawable.Drawable
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @NonNull
    private Paint createFillPaint(@ColorInt int color) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setDither(true);
        return paint;
    }

    @NonNull
    private Paint createTextPaint(@ColorInt int color, boolean italic) {
        Paint paint = new Paint();
        paint.setTypeface(italic ? BOLD_ITALIC_TYPEFACE : BOLD_TYPEFACE);
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setDither(true);
        return paint;
    }

    /**
     * Only the reported intrinsic size changes; bounds and layout are untouched until the next
     * onBoundsChange.
     */
    public void setIntrinsicSize(int width, int height) {
        this.intrinsicWidth = width;
        this.intrinsicHeight = height;
    }
}
