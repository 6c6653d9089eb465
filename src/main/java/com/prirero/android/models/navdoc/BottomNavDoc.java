package com.prirero.android.models.navdoc;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The bottom navigation bar (document "nav_navigation_bar"); its tabs come from its data source.
 */
public class BottomNavDoc extends NavDoc {
    private static final long serialVersionUID = -7046125520944917585L;

    @JsonProperty("enabled")
    protected Boolean enabled;

    public Boolean isEnabled() {
        return enabled;
    }
}
