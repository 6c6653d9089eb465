package com.prirero.android.appscripts.core;

/**
 * The app's current script executor (the engine's, replaced when it is re-initialized or killed).
 */
public final class AsExecutorProvider {

  private AsExecutorProvider() {
  }

  public static AsExecutor get() {
    return JsEngine.getInstance().getAsExecutor();
  }

  public static AsExecutor getExecutor() {
    return get();
  }

  public static AsExecutor getInstance() {
    return get();
  }
}
