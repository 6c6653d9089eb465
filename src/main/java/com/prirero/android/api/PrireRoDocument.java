/*
 * Base for documents stored with an "_id" and "_rev" pair; the getters are hidden from Jackson, so
 * only the fields are mapped.
 */
package com.prirero.android.api;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class PrireRoDocument implements Serializable {
    @JsonProperty("_id")
    protected String id;

    @JsonProperty("_rev")
    protected String revision;

    @JsonIgnore
    public String getId() {
        return id;
    }

    @JsonIgnore
    public String getRevision() {
        return revision;
    }

    @JsonIgnore
    public boolean isNew() {
        // A document counts as new until a revision has been set.
        return revision == null;
    }

    public void setId(String id) {
        // Avoid overwriting of id
        if (TextUtils.isEmpty(this.id) && !TextUtils.isEmpty(id))
            this.id = id;
    }

    public void setRevision(String revision) {
        // Null or empty input keeps the current revision; any non-empty one replaces it.
        if (!TextUtils.isEmpty(revision)) {
            this.revision = revision;
        }
    }
}
