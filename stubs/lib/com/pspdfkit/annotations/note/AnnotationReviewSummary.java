// Stand-in for the PDF SDK's review summary of a note (com.pspdfkit.annotations.note.AnnotationReviewSummary).
package com.pspdfkit.annotations.note;

import java.util.List;
import java.util.Map;

/**
 * Stores the given map and user state as passed, without copying them.
 */
public final class AnnotationReviewSummary {
    private final Map<AuthorState, List<String>> reviewNames;
    private final AuthorState currentUserState;

    public AnnotationReviewSummary(Map<AuthorState, List<String>> reviewNames, AuthorState currentUserState) {
        this.reviewNames = reviewNames;
        this.currentUserState = currentUserState;
    }

    public Map<AuthorState, List<String>> getReviewNames() { return reviewNames; }
    public AuthorState getCurrentUserState() { return currentUserState; }
}
