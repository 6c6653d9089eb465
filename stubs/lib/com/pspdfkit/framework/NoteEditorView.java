// Stand-in for the PDF SDK's internal note editor view (com.pspdfkit.framework.NoteEditorView): the toolbar controller
// with the style box and the note cards.
package com.pspdfkit.framework;

import java.util.List;

public interface NoteEditorView extends ToolbarController {
    void setStyleBoxDisplayed(boolean displayed);
    void setStyleBoxExpanded(boolean expanded);
    boolean isStyleBoxExpanded();
    void setStyleBoxPickerColors(List<Integer> colors);
    void setStyleBoxPickerIcons(List<String> iconNames);
    void setStyleBoxSelectedIcon(String iconName);
    void setStyleBoxSelectedColor(int color);
    void setStyleBoxText(int textRes);
    void setAddNewReplyBoxDisplayed(boolean displayed);
    void setContentCards(List<AnnotationStateProvider> cards, boolean empty);
    void addContentCard(AnnotationStateProvider card, boolean focus);
    void updateContentCard(AnnotationStateProvider card);
    void removeContentCard(AnnotationStateProvider card);
    List<AnnotationStateProvider> getNoteEditorContentCards();
    void showStatusOptions(AnnotationStateProvider card);
    void shareText(String text);
    void refresh();
}
