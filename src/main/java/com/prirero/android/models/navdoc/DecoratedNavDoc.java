package com.prirero.android.models.navdoc;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A list screen with a search (preset term and row template) and header filters.
 */
public class DecoratedNavDoc extends RenderableNavDoc {
    private static final long serialVersionUID = -8317457806826152630L;

    @JsonProperty("search_term")
    protected String searchTerm;

    @JsonProperty("search_template")
    protected String searchTemplate;

    @JsonProperty("show_header_filter")
    protected boolean showHeaderFilter;

    public String getSearchTerm() {
        return searchTerm;
    }

    public String getSearchTemplate() {
        return searchTemplate;
    }

    public boolean showHeaderFilter() {
        return showHeaderFilter;
    }
}
