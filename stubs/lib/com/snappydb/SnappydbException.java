package com.snappydb;

/** Stand-in for SnappyDB's SnappydbException: a failed store operation (a missing key included). */
public class SnappydbException extends Exception {
    public SnappydbException(String message) {
        super(message);
    }

    public SnappydbException(String message, Throwable cause) {
        super(message, cause);
    }
}
