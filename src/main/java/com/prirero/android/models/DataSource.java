package com.prirero.android.models;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A nav document's "ds": where a screen's data comes from. Its params go with each load (callers
 * may add to them); the rest of its description is kept as given for the loader.
 */
public class DataSource implements Serializable {
    private static final long serialVersionUID = 2208846431761830652L;

    @JsonProperty("params")
    protected HashMap<String, Object> params = new HashMap<>();

    private final LinkedHashMap<String, Object> description = new LinkedHashMap<>();

    public Map<String, Object> getParams() {
        return params;
    }

    @JsonAnySetter
    void describe(String key, Object value) {
        description.put(key, value);
    }

    @JsonAnyGetter
    Map<String, Object> getDescription() {
        return description;
    }

    /** Two data sources are equal when they describe the same load with the same params. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DataSource)) return false;
        DataSource that = (DataSource) o;
        return params.equals(that.params) && description.equals(that.description);
    }

    @Override
    public int hashCode() {
        return 31 * params.hashCode() + description.hashCode();
    }
}
