// Stand-in for the PDF SDK's internal note card state (com.pspdfkit.framework.AnnotationStateProvider): the member
// set its one repo implementation (EmptyReviewState) provides.
package com.pspdfkit.framework;

import com.pspdfkit.annotations.note.AnnotationReviewSummary;

import java.util.Set;

public interface AnnotationStateProvider {
    void setSelected(boolean selected);

    Set<AnnotationStates.AnnotationStateType> getStates();

    String getLabel();

    boolean isEditable();

    boolean isDeletable();

    AnnotationReviewSummary getReviewSummary();

    String getContents();

    boolean isVisible();

    int getId();

    String getName();

    /** Review and reply details: a provider without them (EmptyReviewState) has none to show. */
    default boolean isNewReply() { return false; }

    default String getAuthorName() { return getName(); }

    default String getCreatedDate() { return ""; }

    default boolean hasStatusDetails() { return isStatusShown(); }

    default Set<AnnotationStates.AnnotationStateType> getAvailableActions() { return getStates(); }

    default boolean isStatusShown() { return false; }

    default void setStatusShown(boolean shown) {}
}
