/*
 * Makes Java static methods callable from scripts as globals. It scans a class's declared methods
 * for Rhino's (cx, thisObj, args, funObj) signature and passes the matching names to
 * defineFunctionProperties.
 */
package com.prirero.android.appscripts.rhino.utils;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class RhinoScopeUtils {

  /**
   * List.equals compares element by element, so the parameter types must match in exactly this
   * order.
   */
  private static final List<Class<?>> GLOBAL_FUNCTION_PARAMS =
          Arrays.asList(Context.class, Scriptable.class, Object[].class, Function.class);

  private RhinoScopeUtils() {
  }

  /**
   * Makes each public static (cx, thisObj, args, funObj) method of the provider a global function.
   */
  public static void installProvider(ScriptableObject scope, Class<?> provider) {
    List<String> names = new ArrayList<>();
    // Only methods declared on the class itself count, not inherited ones. RhinoTimeOutProvider's
    // four public timer functions match; its private start and clear do not.
    for (Method method : provider.getDeclaredMethods()) {
      if (Modifier.isPublic(method.getModifiers()) && Modifier.isStatic(method.getModifiers())
              && Arrays.asList(method.getParameterTypes()).equals(GLOBAL_FUNCTION_PARAMS)) {
        names.add(method.getName());
      }
    }
    // DONTENUM keeps these functions out of for-in loops over the scope.
    scope.defineFunctionProperties(names.toArray(new String[0]), provider, ScriptableObject.DONTENUM);
  }
}
