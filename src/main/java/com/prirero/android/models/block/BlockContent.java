package com.prirero.android.models.block;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * What a block shows: the "content" object of its data. Each block type extends it with its own
 * fields; the title is common to all.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BlockContent implements Serializable {
    private static final long serialVersionUID = 4187622094761120356L;

    @JsonProperty("title")
    protected String titleText;

    public String getTitleText() {
        return titleText;
    }
}
