package com.prirero.android.models;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.prirero.android.utils.ReloadTriggers;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A nav document's "ds": where a screen's data comes from. Its params go with each load (callers
 * may add to them), its reload triggers; the rest of its description is kept as given for the
 * loader (SourceLoader).
 */
public class DataSource implements Serializable {
    private static final long serialVersionUID = 2208846431761830652L;

    @JsonProperty("params")
    protected HashMap<String, Object> params = new HashMap<>();

    @JsonProperty("reload_triggers")
    protected ReloadTriggers reloadTriggers;

    private final LinkedHashMap<String, Object> description = new LinkedHashMap<>();

    public Map<String, Object> getParams() {
        return params;
    }

    /** What makes this data reload (none given: nothing). */
    public ReloadTriggers getReloadTriggers() {
        if (reloadTriggers == null) reloadTriggers = new ReloadTriggers();
        return reloadTriggers;
    }

    /** The description value under a key ("view", "list", "doc_id"...); null when absent. */
    public Object get(String key) {
        return description.get(key);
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
