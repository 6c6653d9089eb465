package com.prirero.android.api.exceptions;

/**
 * An error raised on purpose from the diagnostics screen, to check that crashes are reported.
 */
public class FindUserException extends RuntimeException {
    public FindUserException(String message) {
        super(message);
    }
}
