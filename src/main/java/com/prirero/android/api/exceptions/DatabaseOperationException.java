package com.prirero.android.api.exceptions;

import java.io.IOException;

/**
 * A request to a database failed: the document is missing (status 404), in conflict (409), or the
 * database answered another error status.
 */
public class DatabaseOperationException extends IOException {
    private final int statusCode;

    public DatabaseOperationException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public DatabaseOperationException(String message, Throwable cause) {
        super(message, cause);
        this.statusCode = 0;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
