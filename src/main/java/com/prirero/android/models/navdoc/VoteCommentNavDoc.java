package com.prirero.android.models.navdoc;

/**
 * The screen a comment or question is posted from, for an interactive session.
 */
public class VoteCommentNavDoc extends NavDoc {
    private static final long serialVersionUID = -2371525983539805244L;
}
