package com.prirero.android.appscripts.rhino;

import com.prirero.android.appscripts.core.JsObjectAdapter;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJavaMethod;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Wrapper;

/**
 * A Java object seen by scripts: getters read as properties, methods as functions. Script
 * functions passed to its methods reach Java as AsFunctions bound to the calling event loop.
 */
public class RhinoJsObjectAdapter<T> extends NativeJavaObject implements JsObjectAdapter<T> {

  private static final long serialVersionUID = 1L;
  private final transient RhinoAsExecutor executor;

  public RhinoJsObjectAdapter(RhinoAsExecutor executor, T object, Class<T> type) {
    super(executor.getScopeOrAnyLoops(), object, type);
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
        javaArgs[i] = toJava(javaArgs[i], 0);
      }
      return method.call(cx, scope, thisObj, javaArgs);
    }

    /**
     * A script function as an AsFunction and a joined string (a ConsString) as a String, also
     * inside an object or array argument (an alert's button actions, a dispatched target's params).
     */
    private Object toJava(Object arg, int depth) {
      if (arg instanceof Function && !(arg instanceof Wrapper)) {
        return new RhinoAsFunction(executor, (Function) arg);
      }
      if (arg instanceof CharSequence && !(arg instanceof String)) {
        return arg.toString();
      }
      if (arg instanceof ScriptableObject && !(arg instanceof Wrapper) && depth < 8) {
        ScriptableObject object = (ScriptableObject) arg;
        for (Object id : object.getIds()) {
          Object value = id instanceof Integer ? object.get((Integer) id, object) : object.get((String) id, object);
          Object converted = toJava(value, depth + 1);
          if (converted != value && id instanceof Integer) object.put((Integer) id, object, converted);
          else if (converted != value) object.put((String) id, object, converted);
        }
      }
      return arg;
    }
  }
}
