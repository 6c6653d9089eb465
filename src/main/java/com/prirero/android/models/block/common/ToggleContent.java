/*
 * Holds a toggle block's settings as read from JSON. When a key is absent, the type is "switch",
 * the toggle is off and it can be used.
 */
package com.prirero.android.models.block.common;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.prirero.android.models.block.BlockContent;

/** A toggle block: "switch" or "checkbox", its labels, and whether it is on and usable. */
public class ToggleContent extends BlockContent {
    private static final long serialVersionUID = -2592410574744263493L;

    @JsonProperty("type")
    protected String type = "switch";
    @JsonProperty("subtitle")
    protected String subtitle;
    @JsonProperty("selected")
    protected boolean selected;
    @JsonProperty("enabled")
    protected boolean enabled = true;

    public String getType() {
        return type;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
