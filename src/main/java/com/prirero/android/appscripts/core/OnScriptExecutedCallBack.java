package com.prirero.android.appscripts.core;

/**
 * Receives the outcome of one app script run: the value the script passed to done(null, value),
 * or the error it passed (or threw).
 */
public interface OnScriptExecutedCallBack {

  void onSuccessResult(Object result);

  void onErrorResult(Throwable throwable);
}
