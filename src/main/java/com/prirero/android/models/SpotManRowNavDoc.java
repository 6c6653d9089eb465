package com.prirero.android.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.prirero.android.models.navdoc.RowNavDoc;

/**
 * A row of the main menu ("spotman"); a row that is also a bottom bar tab is not listed again.
 */
public class SpotManRowNavDoc extends RowNavDoc {
    private static final long serialVersionUID = -2331968209771839117L;

    @JsonProperty("in_nav_bar")
    protected boolean inNavBar;

    public boolean isInNavBar() {
        return inNavBar;
    }
}
