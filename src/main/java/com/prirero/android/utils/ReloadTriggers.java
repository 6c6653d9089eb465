package com.prirero.android.utils;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * What makes a screen or a data source reload: changes to these documents, and these timers or
 * in-app notices. A data source reads them from its "reload_triggers" ({"doc_ids": [...],
 * "notices": [...]}); a doc id "fp_type:T" stands for every document of type T.
 */
public class ReloadTriggers implements Serializable {

    @JsonProperty("doc_ids")
    private final Set<String> docIds = new LinkedHashSet<>();

    @JsonProperty("notices")
    private final Set<String> timersOrInAppNotices = new LinkedHashSet<>();

    public void addDocId(String docId) {
        if (docId != null) docIds.add(docId);
    }

    public void addTimerOrInAppNotice(String notice) {
        if (notice != null) timersOrInAppNotices.add(notice);
    }

    public void addAll(ReloadTriggers other) {
        if (other != null) {
            docIds.addAll(other.docIds);
            timersOrInAppNotices.addAll(other.timersOrInAppNotices);
        }
    }

    public Set<String> getDocIds() {
        return docIds;
    }

    public Set<String> getTimersOrInAppNotices() {
        return timersOrInAppNotices;
    }
}
