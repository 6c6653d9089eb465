package com.prirero.android.models.navdoc;

/**
 * A screen that shows a PDF document.
 */
public class DocumentNavDoc extends NavDoc {
    private static final long serialVersionUID = -4201622165402551833L;
}
