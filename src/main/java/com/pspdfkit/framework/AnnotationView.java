/*
 * Declares the contract for a view that displays one annotation of type T: it exposes its Android
 * View, page rectangle and a memory estimate, takes lifecycle calls (prepare, recycle, release,
 * refresh), applies a page matrix and zoom through transform, and notifies registered listeners of
 * changes.
 */
package com.pspdfkit.framework;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.utils.PageRect;

public interface AnnotationView<T extends Annotation> {

    /**
     * Callback that receives the view that changed, typed with the same T as the view it is
     * registered on.
     */
    public interface AnnotationViewListener<T extends Annotation> {
        void onViewChanged(@NonNull AnnotationView<T> annotationView);
    }

    void addListener(@NonNull AnnotationViewListener<T> annotationViewListener);

    @Nullable
    T getAnnotation();

    /**
     * The estimate is constrained to be non-negative.
     */
    @IntRange(from = 0)
    int getApproximateMemoryUsage();

    @NonNull
    PageRect getPageRect();

    @NonNull
    View getView();

    boolean intersects(@NonNull RectF rectF);

    boolean isLoaded();

    boolean isRendered();

    boolean isSelectable();

    void prepare();

    void recycle();

    void release();

    void setAnnotation(@NonNull T t);

    boolean setVisible(boolean visible);

    void transform(@NonNull Matrix matrix, float zoom);

    void refresh();
}
