package com.pspdfkit.framework;

import android.graphics.Matrix;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class AnnotationHitTester {

  /** An annotation filter for matching. */
  public interface AnnotationFilter {
    /**
     * Returns true if an annotation should be accepted.
     *
     * @param annotation Annotation
     * @return true if it should be accepted
     */
    boolean accept(@NonNull Annotation annotation);
  }

  @NonNull private final AnnotationProvider2 annotationProvider;
  /**
   * By default every annotation type is allowed.
   */
  @NonNull private EnumSet<AnnotationType> allowedTypes = EnumSet.allOf(AnnotationType.class);
  @Nullable private AnnotationFilter filter;

  public AnnotationHitTester(@NonNull AnnotationProvider2 annotationProvider) {
    this.annotationProvider = annotationProvider;
  }

  /**
   * Finds the annotation at the position provided by the motion event.
   *
   * @param event MotionEvent with the position
   * @param mat Matrix passed to the annotation provider for the lookup
   * @param matchAll true if all annotations should be matched, false to only match selectable
   *     annotations that are allowed.
   * @return Annotation if found or null
   */
  @Nullable
  public Annotation findAnnotationAt(
      @NonNull MotionEvent event, @NonNull Matrix mat, boolean matchAll) {
    // Returns the first match in the order the provider lists candidates.
    for (final Annotation candidate : annotationProvider.getAnnotationsAt(event, mat)) {
      if (matches(candidate, matchAll)) return candidate;
    }
    return null;
  }

  /**
   * Finds the annotations at the position provided by the motion event.
   *
   * @param event MotionEvent with the position
   * @param mat Matrix passed to the annotation provider for the lookup
   * @param matchAll true if all annotations should be matched, false to only match selectable
   *     annotations that are allowed.
   * @return List of matching annotations, empty if none were found
   */
  @NonNull
  public List<Annotation> findAnnotationsAt(
      @NonNull MotionEvent event, @NonNull Matrix mat, boolean matchAll) {
    final List<Annotation> candidates = annotationProvider.getAnnotationsAt(event, mat);
    // Presized to the candidate count, which is the upper bound on results.
    final List<Annotation> results = new ArrayList<>(candidates.size());
    for (final Annotation candidate : candidates) {
      if (matches(candidate, matchAll)) results.add(candidate);
    }
    return results;
  }

  /**
   * Checks if the annotation provided is a selectable annotation
   *
   * @param annotation Annotation
   * @return true if it is a selectable annotation
   */
  public boolean isSelectable(@NonNull Annotation annotation) {
    final AnnotationType type = annotation.getType();
    // Selectable requires all three: an allowed type, editable, and attached.
    return allowedTypes.contains(type)
        && AnnotationUtils.isEditable(annotation)
        && annotation.isAttached();
  }

  /**
   * Checks if the annotation was provided by the {@link AnnotationProvider2}.
   *
   * @param annotation Annotation
   * @return true if it was added by the annotation provider
   */
  public boolean isProvidedAnnotation(@NonNull Annotation annotation) {
    return this.annotationProvider.containsAnnotation(annotation);
  }

  /**
   * Sets the allowed annotation types.
   *
   * @param allowedTypes EnumSet
   */
  public void setAllowedTypes(@NonNull EnumSet<AnnotationType> allowedTypes) {
    // The set is kept by reference, so later changes to it affect matching.
    this.allowedTypes = allowedTypes;
  }

  /**
   * Sets the annotation filter.
   *
   * @param filter AnnotationFilter
   */
  public void setFilter(@Nullable AnnotationFilter filter) {
    this.filter = filter;
  }

  private boolean matches(@NonNull Annotation annotation, boolean matchAll) {
    // The filter and provider membership always apply. matchAll only skips the type, editable and
    // attached checks.
    return (filter == null || filter.accept(annotation))
        && isProvidedAnnotation(annotation)
        && (matchAll || isSelectable(annotation));
  }
}
