package com.pspdfkit.framework;

import android.graphics.Matrix;
import android.graphics.PointF;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.pspdfkit.ui.inspector.views.BorderStylePreset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * PointPathShape contains the basic properties of a Shape with several points in it.
 * Should be extended when other features are needed.
 */
public abstract class PointPathShape extends ShapeBase {

    /**
     * For every point, we store an entry in this list.
     */
    @NonNull protected final List<PointF> points = new ArrayList<>();

    /**
     * Flags that we are updating the last point in the path from a move event.
     */
    private boolean updatingLastPoint = false;

    /**
     * Indicates whether this shape has finished being drawn.
     */
    private boolean finished = false;

    PointPathShape(@ColorInt int borderColor, @ColorInt int fillColor, @FloatRange(from = 0) float borderWidth, @FloatRange(from = 0.0f, to = 1.0f) float borderAlpha, @NonNull BorderStylePreset borderStyle) {
        super(borderColor, fillColor, borderWidth, borderAlpha, borderStyle);
    }

    /**
     * Sets multiple points on this shape.
     * NOTE: This overrides all existing points.
     */
    public void setPoints(@NonNull PointF... points) {
        // The caller's PointF objects are stored, not copied.
        this.replacePoints(Arrays.asList(points));
    }

    /**
     * Replaces the existing point collection with a new point collection.
     * NOTE: This overrides all existing points.
     */
    public void replacePoints(@NonNull List<PointF> points) {
        this.points.clear();
        this.points.addAll(points);
    }

    /**
     * Whether or not this shape has enough points to be drawn as an Annotation.
     */
    @Override
    protected boolean hasEnoughPoints() {
        // A path needs at least two points.
        return points.size() >= 2;
    }

    /**
     * Stops a shape from receiving any more points and finalizes the creation of this shape.
     */
    public void finishPath() {

        // Cleared so later additions append instead of overwriting the last point.
        updatingLastPoint = false;

        finished = true;
        setEditStatus(EditState.EditStatus.DONE);
    }

    @NonNull
    public List<PointF> getPoints() {
        // The live list; changes made through it change the shape.
        return this.points;
    }

    /**
     * Indicates whether this shape has finished being drawn.
     */
    public boolean isFinished() {
        return finished;
    }

    /**
     * Removes the last drawn point on the shape.
     */
    public void removeLastPoint() {
        if (!this.points.isEmpty()) {
            this.points.remove(this.points.size() - 1);
        }
    }

    /**
     * Adds the point in parameters to the points list of this annotation.
     * If {@link #setUpdatingLastPoint(boolean)} is true and the list already holds at least two points,
     * then the last point in the list gets modified, otherwise a new point is added to list.
     */
    @Override
    public void addOrUpdatePoint(@NonNull PointF newPageRelativePoint, @NonNull Matrix scaleAndScroll, float scale) {
        List<PointF> pagePoints = points;

        // Requires two points so the first point is never overwritten. With one point, a move adds
        // the second point, and later moves update it.
        if (updatingLastPoint && pagePoints.size() >= 2) {
            PointF lastPoint = pagePoints.get(pagePoints.size() - 1);
            // Values are copied into the existing stored PointF.
            lastPoint.set(newPageRelativePoint);
        } else {
            // The passed object itself is stored.
            pagePoints.add(newPageRelativePoint);
        }
    }

    /**
     * Update the last point in the points list.
     */
    public void setUpdatingLastPoint(boolean updating) {
        updatingLastPoint = updating;
    }
}
