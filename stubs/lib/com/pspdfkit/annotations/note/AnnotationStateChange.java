// Stand-in for the PDF SDK's review state change (com.pspdfkit.annotations.note.AnnotationStateChange): who set which
// state when.
package com.pspdfkit.annotations.note;

import java.util.Date;

public class AnnotationStateChange {
    private final String author;
    private final AuthorState authorState;
    private final Date creationDate;

    public AnnotationStateChange(String author, AuthorState authorState, Date creationDate) {
        this.author = author;
        this.authorState = authorState;
        this.creationDate = creationDate;
    }
}
