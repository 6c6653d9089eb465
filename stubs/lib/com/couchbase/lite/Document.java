package com.couchbase.lite;

import java.util.Map;

/** Stand-in for Couchbase Lite 1.x's Document: a handle on one document id of a Database. */
public class Document {
    private final Database database;
    private final String documentId;

    Document(Database database, String documentId) {
        this.database = database;
        this.documentId = documentId;
    }

    public String getId() {
        return documentId;
    }

    /** The current revision id, or null when the document does not exist (or is deleted). */
    public String getCurrentRevisionId() {
        Map<String, Object> props = database.getDocumentProperties(documentId);
        return props == null ? null : (String) props.get("_rev");
    }

    public Map<String, Object> getProperties() {
        return database.getDocumentProperties(documentId);
    }
}
