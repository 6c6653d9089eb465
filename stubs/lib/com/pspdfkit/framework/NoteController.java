// Stand-in for the PDF SDK's internal note controller (com.pspdfkit.framework.NoteController): gives and stores the
// note shown in the note editor and its replies.
package com.pspdfkit.framework;

import com.pspdfkit.annotations.note.AnnotationStateChange;

import java.util.List;

import io.reactivex.Observable;

public interface NoteController {
    NoteAnnotation getAnnotation();
    boolean canShare();
    boolean canDelete();
    boolean isReadOnly();
    boolean isStyleBoxDisplayed();
    boolean isColorPickerEnabled();
    List<Integer> getPickerColors();
    boolean isIconPickerEnabled();
    List<String> getPickerIcons();
    int getColor();
    void setColor(int color);
    void setColor(NoteAnnotation note, int color);
    void setIconName(String iconName);
    void setIconName(NoteAnnotation note, String iconName);
    String getAuthorName();
    boolean hasReplies();
    Observable<List<NoteAnnotation>> getReplies();
    NoteAnnotation createReply();
    void deleteAnnotation(NoteAnnotation note);
    void setContents(NoteAnnotation note, String contents);
    void clearReplies(NoteAnnotation note);
    void clearReviewState(NoteAnnotation note);
    void addStateChange(NoteAnnotation note, AnnotationStateChange change);
    void updateNotes(List<NoteAnnotation> notes);
}
