package com.prirero.android.appscripts.core;

import com.prirero.android.appscripts.rhino.RhinoJsEngine;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutionException;

/**
 * The script engine: its executor, its timers, and how Java objects are handed to scripts.
 */
public abstract class JsEngine<E extends AsExecutor, P extends JsEngine.TimeOutProvider> {

  public static JsEngine<?, ?> getInstance() {
    return RhinoJsEngine.INSTANCE;
  }

  public abstract E getAsExecutor();

  public abstract P getTimeOutProvider();

  public abstract Object getUndefined();

  public abstract <T> JsObjectAdapter<T> newJsAdapter(T object, Class<T> type);

  public <T> JsObjectAdapter<T> newObject(Class<T> type)
          throws IllegalAccessException, InstantiationException, InvocationTargetException {
    return newJsAdapter(type.newInstance(), type);
  }

  public void killExecutor() throws ExecutionException {
    getAsExecutor().killInstance();
  }

  /**
   * The timers (setTimeout, setInterval) scripts started.
   */
  public interface TimeOutProvider {
    void clearAll();
  }
}
