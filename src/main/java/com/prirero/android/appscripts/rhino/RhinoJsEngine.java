/*
 * Rhino implementation of JsEngine. getAsExecutor asks RhinoAsExecutor for its shared instance on
 * every call. One timeout provider is kept and returned each time. Undefined is Rhino's own
 * Undefined.instance. Each object handed to scripts is wrapped as a RhinoJsObjectAdapter over that
 * executor.
 */
package com.prirero.android.appscripts.rhino;

import com.prirero.android.appscripts.core.JsEngine;
import com.prirero.android.appscripts.core.JsObjectAdapter;

import org.mozilla.javascript.Undefined;

/**
 * The Rhino engine: objects are handed to scripts on the current event loop's scope.
 */
public final class RhinoJsEngine extends JsEngine<RhinoAsExecutor, RhinoTimeOutProvider> {

  /**
   * The private constructor makes this field the only way to get an engine.
   */
  public static final RhinoJsEngine INSTANCE = new RhinoJsEngine();

  private final RhinoTimeOutProvider timeOutProvider = new RhinoTimeOutProvider();

  private RhinoJsEngine() {
  }

  @Override
  public RhinoAsExecutor getAsExecutor() {
    return RhinoAsExecutor.getInstance();
  }

  @Override
  public RhinoTimeOutProvider getTimeOutProvider() {
    return timeOutProvider;
  }

  @Override
  public Object getUndefined() {
    return Undefined.instance;
  }

  @Override
  public <T> JsObjectAdapter<T> newJsAdapter(T object, Class<T> type) {
    return new RhinoJsObjectAdapter<>(getAsExecutor(), object, type);
  }
}
