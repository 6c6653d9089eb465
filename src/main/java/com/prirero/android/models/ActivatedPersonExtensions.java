package com.prirero.android.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.prirero.android.api.PrireRoDocument;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The "activatedperson_extensions" document: values added to the activated person, each loaded
 * from its own data source.
 */
public class ActivatedPersonExtensions extends PrireRoDocument {
    @JsonProperty("ds_values")
    protected LinkedHashMap<String, DataSource> dsValues;

    /** The data source of each extension value, by the value's name. */
    public Map<String, DataSource> getDsValues() {
        if (dsValues == null) dsValues = new LinkedHashMap<>();
        return dsValues;
    }
}
