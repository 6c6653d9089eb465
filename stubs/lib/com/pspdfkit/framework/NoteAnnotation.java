// Stand-in for the PDF SDK's internal note card (com.pspdfkit.framework.NoteAnnotation): one note or reply as the note
// editor shows it.
package com.pspdfkit.framework;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.note.AnnotationReviewSummary;

import java.util.HashSet;
import java.util.Set;

public class NoteAnnotation implements AnnotationStateProvider {
    private final int id;
    private final AnnotationType type;
    private final String title, iconName, authorName, createdDate;
    private final int color;
    private final boolean newReply;
    private final String contents;
    private boolean selected, statusShown;
    private Set<AnnotationStates.AnnotationStateType> availableActions = new HashSet<>();
    private final AnnotationReviewSummary reviewSummary;

    public NoteAnnotation(int id, AnnotationType type, String title, String iconName, int color, String authorName,
                          String createdDate, String contents, AnnotationReviewSummary reviewSummary, boolean newReply) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.iconName = iconName;
        this.color = color;
        this.authorName = authorName;
        this.createdDate = createdDate;
        this.contents = contents;
        this.reviewSummary = reviewSummary;
        this.newReply = newReply;
    }

    public AnnotationType getAnnotationType() { return type; }
    public String getTitle() { return title; }
    public String getIconName() { return iconName; }
    public int getColor() { return color; }
    public void setAvailableActions(Set<AnnotationStates.AnnotationStateType> actions) { availableActions = actions; }

    @Override public Set<AnnotationStates.AnnotationStateType> getAvailableActions() { return availableActions; }
    @Override public void setSelected(boolean selected) { this.selected = selected; }
    /**
     * getStates and getAvailableActions return the same set, so changing the available actions
     * changes the reported states too.
     */
    @Override public Set<AnnotationStates.AnnotationStateType> getStates() { return availableActions; }
    @Override public String getLabel() { return title != null ? title : ""; }
    /**
     * A new reply is always editable; any other card is editable only when its actions include
     * SET_STATUS.
     */
    @Override public boolean isEditable() { return newReply || availableActions.contains(AnnotationStates.AnnotationStateType.SET_STATUS); }
    @Override public boolean isDeletable() { return availableActions.contains(AnnotationStates.AnnotationStateType.DELETE); }
    @Override public AnnotationReviewSummary getReviewSummary() { return reviewSummary; }
    @Override public String getContents() { return contents; }
    @Override public boolean isVisible() { return true; }
    @Override public int getId() { return id; }
    @Override public String getName() { return authorName; }
    @Override public boolean isNewReply() { return newReply; }
    @Override public String getAuthorName() { return authorName; }
    @Override public String getCreatedDate() { return createdDate; }
    /**
     * Status details count as present exactly when the status is shown.
     */
    @Override public boolean hasStatusDetails() { return statusShown; }
    @Override public boolean isStatusShown() { return statusShown; }
    @Override public void setStatusShown(boolean shown) { statusShown = shown; }
}
