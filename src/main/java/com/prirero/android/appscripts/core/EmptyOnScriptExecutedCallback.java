package com.prirero.android.appscripts.core;

import timber.log.Timber;

/**
 * For runs whose result nobody needs: the result is dropped, an error is logged with the script's
 * path.
 */
public class EmptyOnScriptExecutedCallback implements OnScriptExecutedCallBack {

  private final String jsPath;

  public EmptyOnScriptExecutedCallback(String jsPath) {
    this.jsPath = jsPath;
  }

  @Override
  public void onSuccessResult(Object result) {
    Timber.v("AppScript " + jsPath + " done");
  }

  @Override
  public void onErrorResult(Throwable throwable) {
    Timber.e(throwable, "Error at execution of AppScript: " + jsPath);
  }
}
