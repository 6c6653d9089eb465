package patched.org.mozilla.javascript.commonjs.module;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.commonjs.module.ModuleScriptProvider;
import org.mozilla.javascript.commonjs.module.Require;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stand-in for the app's patched copy of Rhino's CommonJS require (not served): Rhino's own
 * Require, plus invalidateCachedModules, which makes every require() instance load its modules
 * again.
 */
public class PatchedRequire extends Require {

  private static final Set<PatchedRequire> INSTANCES = Collections.synchronizedSet(
          Collections.newSetFromMap(new WeakHashMap<>()));

  public PatchedRequire(Context cx, Scriptable nativeScope, ModuleScriptProvider moduleScriptProvider,
                        Script preExec, Script postExec, boolean sandboxed) {
    super(cx, nativeScope, moduleScriptProvider, preExec, postExec, sandboxed);
    INSTANCES.add(this);
  }

  public static void invalidateCachedModules() {
    synchronized (INSTANCES) {
      for (PatchedRequire require : INSTANCES) {
        require.loadedModules().clear();
      }
    }
  }

  @SuppressWarnings("unchecked")
  private Map<String, ?> loadedModules() {
    try {
      Field modules = Require.class.getDeclaredField("exportedModuleInterfaces");
      modules.setAccessible(true);
      return (Map<String, ?>) modules.get(this);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Rhino's Require keeps its modules elsewhere", e);
    }
  }
}
