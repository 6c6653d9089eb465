package com.couchbase.lite;

/**
 * Stand-in for Couchbase Lite 1.x's CouchbaseLiteException: a checked error carrying an HTTP-like
 * status code (404 missing, 409 conflict, 400 bad request...).
 */
public class CouchbaseLiteException extends Exception {
    private final int code;

    public CouchbaseLiteException(String message, int code) {
        super(message);
        this.code = code;
    }

    public CouchbaseLiteException(Throwable cause, int code) {
        super(cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
