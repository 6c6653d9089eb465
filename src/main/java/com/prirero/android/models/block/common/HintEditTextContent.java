package com.prirero.android.models.block.common;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.prirero.android.models.block.BlockContent;

/** A text field block: the text it starts with and its hint. */
public class HintEditTextContent extends BlockContent {
    private static final long serialVersionUID = 5962300916212208553L;

    @JsonProperty("text")
    protected String text;
    @JsonProperty("hint")
    protected String hint;

    public String getText() {
        return text;
    }

    public String getHint() {
        return hint;
    }
}
