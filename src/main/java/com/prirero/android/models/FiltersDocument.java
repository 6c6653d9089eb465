package com.prirero.android.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * The filter values a user selected on a list screen, stored under the screen's id in the
 * event's settings store.
 */
public class FiltersDocument implements Serializable {
    private static final long serialVersionUID = 4311572913058214937L;

    @JsonProperty("_id")
    protected String id;

    /** Selected values by filter name. */
    @JsonProperty("selected_filters")
    protected HashMap<String, LinkedHashSet<String>> selectedFilters = new HashMap<>();

    public FiltersDocument() {
    }

    public FiltersDocument(String id) {
        this.id = id;
    }

    public HashMap<String, LinkedHashSet<String>> getSelectedFilters() {
        return selectedFilters;
    }

    public String getId() {
        return id;
    }

    public void clearSelectedFilters() {
        selectedFilters.clear();
    }
}
