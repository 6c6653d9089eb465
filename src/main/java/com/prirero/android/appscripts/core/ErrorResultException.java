package com.prirero.android.appscripts.core;

/**
 * The error a script handed to done(error), kept as given.
 */
public class ErrorResultException extends Exception {

  private final Object errorResult;

  public ErrorResultException(Object errorResult) {
    super(String.valueOf(errorResult));
    this.errorResult = errorResult;
  }

  public Object getErrorResult() {
    return errorResult;
  }
}
