package com.couchbase.lite;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Stand-in for Couchbase Lite 1.x's Attachment: one attachment of a document revision, its content
 * kept in the database's blob directory as KEY.blob.
 */
public class Attachment {
    private final Database database;
    private final String name;
    private final Map<String, Object> metadata;

    Attachment(Database database, String name, Map<String, Object> metadata) {
        this.database = database;
        this.name = name;
        this.metadata = metadata;
    }

    public String getName() {
        return name;
    }

    public String getContentType() {
        return (String) metadata.get("content_type");
    }

    /** The blob's storage key (SHA-1 of the content, in hex). */
    public String getKey() {
        return Database.keyOfDigest((String) metadata.get("digest"));
    }

    public InputStream getContent() throws CouchbaseLiteException {
        try {
            return new FileInputStream(database.blobFile(getKey()));
        } catch (IOException e) {
            throw new CouchbaseLiteException(e, 404);
        }
    }
}
