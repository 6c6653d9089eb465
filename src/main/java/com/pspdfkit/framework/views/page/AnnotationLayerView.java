package com.pspdfkit.framework.views.page;

import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.WidgetAnnotation;
import com.pspdfkit.forms.FormElement;
import com.pspdfkit.framework.AnnotationView;
import com.pspdfkit.framework.AnnotationGroupView;
import com.pspdfkit.framework.PdfViewportSource;
import com.pspdfkit.framework.AnnotationRenderBatch;
import com.pspdfkit.framework.HighlightAnnotationView;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The basic class for rendering the annotation and form annotations on top of the document.
 */
@SuppressLint("ViewConstructor")
public class AnnotationLayerView extends BasePageView implements PdfViewportSource {

    @NonNull
    private final Matrix pdfToViewMatrix = new Matrix();

    @NonNull
    private final PageLayout pageLayout;

    @NonNull
    private final PageAnnotationManager viewPool;

    /**
     * Annotations for which this layer creates no new views until a resetAnnotationViews() call.
     */
    @NonNull
    private final List<Annotation> attachedAnnotations = new ArrayList<>();

    /**
     * Annotations whose views are currently hidden until a resetAnnotationViews() call.
     */
    @NonNull
    private final List<Annotation> hiddenAnnotations = new ArrayList<>();

    AnnotationLayerView(@NonNull PageLayout context, @NonNull PageAnnotationManager viewPool) {
        super(context.getContext());
        this.pageLayout = context;
        this.viewPool = viewPool;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every layout pass re-applies the current page transform, so annotation views follow the
        // page after size or zoom changes.
        updateView();
    }

    @Override
    public void addView(View child) {
        // ViewGroup draws children in index order and hands touches to the last child first, so
        // index 0 puts highlights under other views for both.
        if (child instanceof HighlightAnnotationView) {
            // These views are placed below all other views.
            super.addView(child, 0);
        } else {
            super.addView(child);
        }
    }

    public void updateView() {
        // The transform is computed once into the reused field and shared by every child in this
        // pass.
        final Matrix matrix = getPdfToViewTransformation(pdfToViewMatrix);
        for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
            final View child = getChildAt(i);

            if (child instanceof AnnotationView) {
                final AnnotationView annotationView = (AnnotationView)child;
                annotationView.transform(matrix, getZoomScale());
            }
        }
    }

    @Override
    public void recycle() {
        // Always reads index 0 because each removal shifts the remaining children down.
        while (getChildCount() > 0) {
            View child = getChildAt(0);
            if (child instanceof AnnotationView) {
                removeAnnotationView((AnnotationView) child);
            }
        }
        attachedAnnotations.clear();
        hiddenAnnotations.clear();
    }

    /**
     * Removes the given annotation view from the view hierarchy and hands it back to the view pool.
     */
    private void removeAnnotationView(@NonNull AnnotationView annotationView) {
        removeView(annotationView.getView());
        viewPool.detachOverlay(annotationView);
    }

    /**
     * Keeps this layer from creating a new view for the annotation until views are reset.
     *
     * @param annotation The annotation to exclude.
     */
    public void addAnnotation(@NonNull Annotation annotation) {
        attachedAnnotations.add(annotation);
    }

    public void removeAnnotation(@NonNull Annotation annotation) {
        // The exclusion is dropped first; otherwise attachAnnotation would refuse to create a view
        // for it. With visible set to false, a newly created view starts invisible and stays
        // hidden until resetAnnotationViews.
        attachedAnnotations.remove(annotation);
        attachAnnotation(annotation, false);
    }

    /**
     * Removes the given annotations from the excluded annotations and attaches them again.
     *
     * @param annotations Annotations to attach.
     * @param keepHidden Passed on when attaching each annotation.
     */
    public void removeAnnotations(@NonNull final List<? extends Annotation> annotations, final boolean keepHidden) {
        // An empty list leaves the exclusions untouched.
        if (annotations.isEmpty()) {
            return;
        }
        // All exclusions are cleared before any attach, so each annotation in the list may get a
        // new view.
        attachedAnnotations.removeAll(annotations);

        for (final Annotation annotation : annotations) {
            attachAnnotation(annotation, keepHidden);
        }
    }

    /**
     * Excludes all other annotations of this layer and attaches the given annotations.
     *
     * @param copiedAnnotations Which annotations should be displayed.
     */
    public void replaceAnnotations(@NonNull final List<Annotation> copiedAnnotations, final boolean keepHidden) {
        // getAnnotations builds a new list, so removing from it does not change this layer.
        List<Annotation> toDetach = getAnnotations();
        toDetach.removeAll(copiedAnnotations);
        // False only excludes the other annotations; their current views stay on the layer.
        detachAnnotations(toDetach, false);
        removeAnnotations(copiedAnnotations, keepHidden);
    }

    /**
     * Removes the views of all excluded annotations, clears the exclusions and shows all hidden annotation views.
     */
    public void resetAnnotationViews() {
        // Views of excluded annotations are removed and returned to the pool before the exclusion
        // list is emptied.
        detachAnnotations(attachedAnnotations, true);
        attachedAnnotations.clear();
        for (Annotation annotation : hiddenAnnotations) {
            AnnotationView annotationView = findAnnotationView(annotation);
            if (annotationView != null) {
                annotationView.getView().setVisibility(View.VISIBLE);
            }
        }
        hiddenAnnotations.clear();
    }

    /**
     * Returns any AnnotationView for the passed Annotation, if it is attached to a layer page view.
     *
     * @param annotation The annotation to find the view representation for.
     * @return The AnnotationView for the passed Annotation instance, or null if the instance isn't attached to a layer page view.
     */
    @Nullable
    public AnnotationView findAnnotationView(@Nullable Annotation annotation) {
        if (annotation == null) {
            return null;
        }

        for (int i = 0, size = getChildCount(); i < size; ++i) {
            View childView = getChildAt(i);

            // Group views are checked first, so an annotation inside a group finds the group view
            // rather than only matching a single annotation.
            if (childView instanceof AnnotationGroupView) {
                List<? extends Annotation> annotationInGroup = ((AnnotationGroupView) childView).getAnnotations();
                for (Annotation annotationInList : annotationInGroup) {
                    // Matching is by identity, so an equal but different Annotation instance is
                    // not found.
                    if (annotation == annotationInList) {
                        return (AnnotationView) childView;
                    }
                }
            } else if (childView instanceof AnnotationView) {
                AnnotationView annotationView = (AnnotationView) childView;
                if (annotation == annotationView.getAnnotation()) {
                    return annotationView;
                }
            }
        }

        return null;
    }

    /**
     * Removes the view of the given annotation from its parent.
     *
     * @param annotation The annotation whose view should be taken off.
     * @return The annotation view, or null if this layer has none for the annotation.
     */
    @Nullable
    public AnnotationView detachAnnotationView(@NonNull Annotation annotation) {
        AnnotationView annotationView = findAnnotationView(annotation);
        if (annotationView != null) {
            // The view is taken off its parent but not handed back to the pool, and it is returned
            // even when it has no parent.
            ViewGroup parent = (ViewGroup) annotationView.getView().getParent();
            if (parent != null) {
                parent.removeView(annotationView.getView());
            }
            return annotationView;
        }
        return null;
    }

    /**
     * Either removes the views for the given annotations or adds them to the excluded annotations.
     *
     * @param annotations The annotations to detach.
     * @param temporarily If true, the views are removed; otherwise the annotations are excluded.
     */
    public void detachAnnotations(@NonNull List<? extends Annotation> annotations, boolean temporarily) {
        if (temporarily) {
            for (final Annotation annotation : annotations) {
                AnnotationView annotationView = findAnnotationView(annotation);
                if (annotationView != null) {
                    removeAnnotationView(annotationView);
                }
            }
        } else {
            attachedAnnotations.addAll(annotations);
        }
    }

    /**
     * Adds an existing annotation view to this page.
     *
     * @param annotationView The annotation view to add to the overlay.
     * @return true if the view was added or false if the view was already present.
     */
    public boolean addAnnotationView(@NonNull AnnotationView annotationView) {
        // Matched by identity through findAnnotationView, so a second view for the same annotation
        // is never added.
        AnnotationView view = findAnnotationView(annotationView.getAnnotation());
        if (view == null) {
            addView(annotationView.getView());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the annotations of all annotation views on this layer.
     *
     * @return A list of all annotations.
     */
    @NonNull
    public List<Annotation> getAnnotations() {
        // Sized for one annotation per child; group views can make the list grow beyond that.
        List<Annotation> annotations = new ArrayList<>(getChildCount());

        for (int i = 0, size = getChildCount(); i < size; ++i) {
            View childView = getChildAt(i);

            if (childView instanceof AnnotationGroupView) {
                List<? extends Annotation> annotationInGroup = ((AnnotationGroupView) childView).getAnnotations();
                annotations.addAll(annotationInGroup);
            } else if (childView instanceof AnnotationView) {
                AnnotationView annotationView = (AnnotationView) childView;
                Annotation annotation = annotationView.getAnnotation();
                annotations.add(annotation);
            }
        }

        return annotations;
    }

    @Override
    public RectF getPdfRect() {
        return pageLayout.getPdfRect();
    }

    @NonNull
    @Override
    public Matrix getPdfToViewTransformation(@Nullable Matrix outMatrix) {
        return pageLayout.getPdfToViewTransformation(outMatrix);
    }

    @Override
    public float getZoomScale() {
        return pageLayout.getZoomScale();
    }

    /**
     * Returns a completable that completes once the batch of all annotation views on this layer is done.
     *
     * @return Completion wrapper that can be waited on.
     */
    @NonNull
    public Completable flushAnnotationViews() {
        // With no children the result completes at once without building a batch.
        if (getChildCount() == 0) {
            return Completable.complete();
        } else {
            // Completable.create defers runFlush until subscription, so the children are collected
            // then, not when this method is called.
            return Completable.create(emitter -> runFlush(emitter));
        }
    }

    private void runFlush(CompletableEmitter emitter) throws Exception {
        final AnnotationRenderBatch batch = new AnnotationRenderBatch();
        for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
            final View childView = getChildAt(i);
            if (childView instanceof AnnotationView) {
                batch.add(((AnnotationView) childView));
            }
        }

        // The emitter only ever completes; no error is signalled from here.
        batch.whenDone(emitter::onComplete);
    }

    public boolean attachAnnotation(@NonNull Annotation annotation, boolean visible) {
        final boolean isSaveable = this.viewPool.isSaveable(annotation);
        final boolean isAttached = this.attachedAnnotations.contains(annotation);
        // The visible flag is passed on as the temporarily flag: true removes an existing view,
        // false excludes the annotation. Only the exclusion case returns true.
        if (!annotation.isAttached() || (!isSaveable && !isAttached)) {
            detachAnnotations(Collections.singletonList(annotation), visible);
            return !visible;
        } else {
            AnnotationView view = viewPool.getOverlayFor(annotation);
            // A pooled view that sits under another parent is left where it is.
            if (view != null && view.getView().getParent() != this) {
                return false;
            }

            if (view == null) {
                if (isAttached) {
                    // No new view is created for an excluded annotation.
                    return false;
                }
                view = viewPool.attachOverlay(annotation);
                // The pool produced no view; true is returned although nothing was added.
                if (view == null) {
                    return true;
                }

                addView(view.getView());
                // Requesting a page layout leads to onLayout, which gives the new view the current
                // transform.
                pageLayout.requestLayout();
                if (visible) {
                    view.getView().setVisibility(View.VISIBLE);
                    return false;
                } else {
                    view.getView().setVisibility(View.INVISIBLE);
                    // Recorded so resetAnnotationViews can make the view visible again.
                    hiddenAnnotations.add(annotation);
                }
                return true;
            } else {
                // An existing view on this layer is released and refreshed instead of being
                // replaced.
                view.release();
                view.refresh();
                return false;
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Focused children see the key first; only unhandled keys reach the Enter handling.
        if (super.dispatchKeyEvent(event))
            return true;

        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && this.hasFocus()) {
            final View view = this.getFocusedChild();
            if (view instanceof AnnotationView) {
                final AnnotationView annotationView = (AnnotationView)view;
                // The action fires on key up only, yet the key down is still consumed below so
                // Enter does not travel further.
                if (event.getAction() == KeyEvent.ACTION_UP && annotationView.getAnnotation() != null) {
                    final Annotation annotation = annotationView.getAnnotation();

                    if (annotation instanceof WidgetAnnotation) {
                        final FormElement formElement = ((WidgetAnnotation)annotation).getFormElement();
                        if (formElement == null) {
                            // No form field attached (yet).
                            pageLayout.getPageEditor().a(false, annotation);
                        } else {
                            // We have an annotation with a form field attached,
                            // show the interactive form editor for this field.
                            pageLayout.getFormEditor().b(formElement);
                        }
                    } else {
                        pageLayout.getPageEditor().a(false, annotation);
                    }
                }

                return true;
            }
        }

        return false;
    }

    @Override
    public View focusSearch(@NonNull final View focused, final int direction) {
        final List<View> focusablesList = getFocusables(View.FOCUS_FORWARD);
        final int index = focusablesList.indexOf(focused);
        // At the first focusable going backward or the last going forward, the search leaves this
        // layer through the parent. A focused view not in the list gives index -1 and goes to
        // FocusFinder.
        if (index == 0 && direction == FOCUS_BACKWARD || index == focusablesList.size() - 1 && direction == FOCUS_FORWARD) {
            return super.focusSearch(focused, direction);
        }

        final View next = FocusFinder.getInstance().findNextFocus(this, focused, direction);
        // When FocusFinder finds no target inside the layer, the parent continues the search.
        return next != null ? next : super.focusSearch(focused, direction);
    }
}
