package com.prirero.android.appscripts.core;

import org.mozilla.javascript.Undefined;

/**
 * The script's done(error, result) function, seen from Java: a non-empty error fails the run,
 * else the result (undefined as null) is the run's value.
 */
public class JsDoneToJavaCallBack {

  private final OnScriptExecutedCallBack callback;

  public JsDoneToJavaCallBack(OnScriptExecutedCallBack callback) {
    this.callback = callback;
  }

  public void onDone(Object[] args) {
    Object error = args.length > 0 ? toJava(args[0]) : null;
    if (error != null) {
      callback.onErrorResult(new ErrorResultException(error));
      return;
    }
    callback.onSuccessResult(args.length > 1 ? toJava(args[1]) : null);
  }

  public void handleErrorResult(String message) {
    callback.onErrorResult(new ErrorResultException(message));
  }

  public void handleErrorResult(Exception e) {
    callback.onErrorResult(e);
  }

  private static Object toJava(Object value) {
    if (value instanceof org.mozilla.javascript.Wrapper) {
      return ((org.mozilla.javascript.Wrapper) value).unwrap();
    }
    if (value instanceof CharSequence) {
      return value.toString();
    }
    return value == null || Undefined.isUndefined(value) ? null : value;
  }
}
