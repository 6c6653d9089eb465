package com.prirero.android.models.navdoc;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A screen that shows a web page.
 */
public class HttpNavDoc extends NavDoc {
    private static final long serialVersionUID = -5640127408573365197L;

    @JsonProperty("url")
    protected String url;

    public String getUrl() {
        return url;
    }
}
