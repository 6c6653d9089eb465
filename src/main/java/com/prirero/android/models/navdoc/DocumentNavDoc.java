package com.prirero.android.models.navdoc;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A screen that shows a PDF document: the document is the attachment "file" of this nav doc, and
 * its "features" turn the screen's buttons on or off.
 */
public class DocumentNavDoc extends NavDoc {
    private static final long serialVersionUID = -4201622165402551833L;

    @JsonProperty("file")
    protected String fileName;

    /** The name of the PDF attachment of this nav doc. */
    public String getFileName() {
        return fileName;
    }

    /** The feature's flag in "features", or the given default when the doc does not set it. */
    public boolean isFeatureEnabled(String feature, boolean defaultValue) {
        Object value = getFeatures().get(feature);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }
}
