package com.prirero.android.api.exceptions;

import java.io.IOException;

/**
 * A database could not be opened or created.
 */
public class DatabaseAccessException extends IOException {

    public DatabaseAccessException(String message) {
        super(message);
    }

    public DatabaseAccessException(String message, Throwable cause) {
        super(message, cause);
    }
}
