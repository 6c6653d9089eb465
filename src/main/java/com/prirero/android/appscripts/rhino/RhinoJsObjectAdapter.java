package com.prirero.android.appscripts.rhino;

import com.prirero.android.appscripts.core.JsObjectAdapter;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJavaMethod;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Wrapper;

/**
 * A Java object seen by scripts: getters read as properties, methods as functions. Script
 * functions passed to its methods reach Java as AsFunctions bound to the calling event loop.
 */
public class RhinoJsObjectAdapter<T> extends NativeJavaObject implements JsObjectAdapter<T> {

  private static final long serialVersionUID = 1L;
  private final transient RhinoAsExecutor executor;

  public RhinoJsObjectAdapter(RhinoAsExecutor executor, T object, Class<T> type) {
    super(executor.getScope(), object, type);
    this.executor = executor;
  }

  @SuppressWarnings("unchecked")
  @Override
  public T getAdaptee() {
    return (T) javaObject;
  }

  @Override
  public Object get(String name, Scriptable start) {
    Object member = super.get(name, start);
    return member instanceof NativeJavaMethod ? new FunctionArgsToJava((Function) member) : member;
  }

  private class FunctionArgsToJava extends BaseFunction {
    private static final long serialVersionUID = 1L;
    private final Function method;

    FunctionArgsToJava(Function method) {
      this.method = method;
    }

    @Override
    public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
      Object[] javaArgs = args.clone();
      for (int i = 0; i < javaArgs.length; i++) {
        if (javaArgs[i] instanceof Function && !(javaArgs[i] instanceof Wrapper)) {
          javaArgs[i] = new RhinoAsFunction(executor, (Function) javaArgs[i]);
        }
      }
      return method.call(cx, scope, thisObj, javaArgs);
    }
  }
}
