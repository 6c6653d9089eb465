package com.prirero.android.models.navdoc;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One row of a screen (header, menu entry, banner...), described like a screen.
 */
public class RowNavDoc extends RenderableNavDoc {
    private static final long serialVersionUID = 3529112871307437270L;

    /** The row's height in dp. */
    @JsonProperty("height")
    protected float rowHeight;

    public float getRowHeight() {
        return rowHeight;
    }
}
