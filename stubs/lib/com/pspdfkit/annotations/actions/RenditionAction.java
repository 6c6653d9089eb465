// Stand-in for the PDF SDK's rendition action (com.pspdfkit.annotations.actions.RenditionAction): what to do with the
// media of a screen annotation. The kinds are in the order MediaAnnotationManager dispatches them by.
package com.pspdfkit.annotations.actions;

import com.pspdfkit.annotations.ScreenAnnotation;
import com.pspdfkit.document.PdfDocument;

import io.reactivex.Maybe;

public class RenditionAction extends Action {
    public enum RenditionActionType { PLAY_STOP, STOP, PAUSE, RESUME, PLAY }

    private final RenditionActionType type;
    private final ScreenAnnotation target;

    public RenditionAction(RenditionActionType type, ScreenAnnotation target) {
        this.type = type;
        this.target = target;
    }

    public RenditionActionType getRenditionActionType() { return type; }

    /** The screen annotation the action plays, if it has one. */
    public Maybe<ScreenAnnotation> getScreenAnnotationAsync(PdfDocument document) {
        return target == null ? Maybe.empty() : Maybe.just(target);
    }

    @Override public ActionType getType() { return ActionType.RENDITION; }
}
