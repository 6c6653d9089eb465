package com.prirero.android.models.actions;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.prirero.android.models.AppScriptInfo;

/**
 * A toolbar button of a nav screen that runs an app script. While its script runs it is
 * "executing", and further taps are ignored.
 */
public class NavigationBarAction extends AppScriptInfo {
    @JsonProperty("action_key")
    protected String actionKey;

    @JsonIgnore
    private transient boolean executing;

    public String getActionKey() {
        return actionKey;
    }

    public boolean isExecuting() {
        return executing;
    }

    public void setExecuting(boolean executing) {
        this.executing = executing;
    }
}
