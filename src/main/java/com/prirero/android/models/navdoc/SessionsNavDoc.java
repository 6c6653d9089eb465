package com.prirero.android.models.navdoc;

/**
 * A screen of session lists, one page per day, filterable.
 */
public class SessionsNavDoc extends RenderableNavDoc {
    private static final long serialVersionUID = 1510828736046309811L;
}
