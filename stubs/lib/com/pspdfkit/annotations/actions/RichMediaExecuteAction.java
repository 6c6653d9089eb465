// Stand-in for the PDF SDK's rich media action (com.pspdfkit.annotations.actions.RichMediaExecuteAction). The kinds are
// in the order MediaAnnotationManager dispatches them by.
package com.pspdfkit.annotations.actions;

import com.pspdfkit.annotations.RichMediaAnnotation;
import com.pspdfkit.document.PdfDocument;

import io.reactivex.Maybe;

public class RichMediaExecuteAction extends Action {
    public enum RichMediaExecuteActionType { PLAY, PAUSE, SEEK_FORWARD, SEEK_BACKWARD }

    private final RichMediaExecuteActionType type;
    private final RichMediaAnnotation target;

    public RichMediaExecuteAction(RichMediaExecuteActionType type, RichMediaAnnotation target) {
        this.type = type;
        this.target = target;
    }

    public RichMediaExecuteActionType getRichMediaExecuteActionType() { return type; }

    /**
     * Ignores the document and returns the annotation given to the constructor, while the SDK
     * looks the target up in the document.
     */
    public Maybe<RichMediaAnnotation> getRichMediaAnnotationAsync(PdfDocument document) {
        return target == null ? Maybe.empty() : Maybe.just(target);
    }

    @Override public ActionType getType() { return ActionType.RICH_MEDIA_EXECUTE; }
}
