package com.prirero.android.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * An app script to run: its path in the event's app scripts and its parameters, with the label,
 * title and icon of the control that runs it.
 */
public class AppScriptInfo implements Serializable {
    @JsonProperty("path")
    protected String jsPath;

    @JsonProperty("params")
    protected Map<String, Object> params = new HashMap<>();

    @JsonProperty("label")
    protected String label;

    @JsonProperty("title")
    protected String title;

    @JsonProperty("icon_url")
    protected String iconUrl;

    public static AppScriptInfo fromPathAndParams(String jsPath, Map<String, ?> params) {
        AppScriptInfo info = new AppScriptInfo();
        info.setJsPath(jsPath);
        if (params != null) {
            info.params.putAll(params);
        }
        return info;
    }

    /**
     * A copy whose params map is its own, so the copy's params can be changed alone.
     */
    public static AppScriptInfo clone(AppScriptInfo source) {
        AppScriptInfo info = fromPathAndParams(source.jsPath, source.params);
        info.label = source.label;
        info.title = source.title;
        info.iconUrl = source.iconUrl;
        return info;
    }

    public String getJsPath() {
        return jsPath;
    }

    public void setJsPath(String jsPath) {
        this.jsPath = jsPath;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    /** Keeps a mutable copy, so callers may add to getParams() later. */
    public void setParams(Map<String, Object> params) {
        this.params = params == null ? new HashMap<>() : new HashMap<>(params);
    }

    public String getLabel() {
        return label;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
