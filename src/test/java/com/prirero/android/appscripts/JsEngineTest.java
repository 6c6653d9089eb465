/*
 * Runs app scripts from an in-memory appscripts map through the shared executor. The tests cover
 * require, extra arguments, timers, console logging, error paths, timeout, module cache reset,
 * engine restart and ctx.event.mustache. Each test puts path-to-source entries into doc. run hands
 * doc to AppScripts on every call, so entries added after an earlier run are seen. setUp fetches
 * the executor and attaches the JsSources adapter, and tearDown empties the executor's script
 * cache.
 */
package com.prirero.android.appscripts;

import com.prirero.android.appscripts.core.AsExecutor;
import com.prirero.android.appscripts.core.AsExecutorProvider;
import com.prirero.android.appscripts.core.BaseAsExecutor;
import com.prirero.android.appscripts.core.ErrorResultException;
import com.prirero.android.appscripts.core.JsEngine;
import com.prirero.android.models.AppScriptInfo;
import com.prirero.android.models.AppScripts;
import com.prirero.android.models.JsSources;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * App scripts run by the app's own Rhino executor, from an appscripts document given here.
 */
@RunWith(RobolectricTestRunner.class)
public class JsEngineTest {

  private final Map<String, Object> doc = new HashMap<>();
  private AsExecutor executor;

  @BeforeClass
  public static void oneEventLoop() throws Exception {
    // One loop, so that a module cached by one run is the one the next run sees.
    BaseAsExecutor.setJsLoopThreadsCount(1);
    AsExecutorProvider.get().reInitInstance();
  }

  @Before
  public void setUp() {
    // Every source set starts at revision 1-a; cleaningTheCacheReloadsChangedModules moves it to
    // 2-b.
    doc.put("_rev", "1-a");
    executor = AsExecutorProvider.get();
    // The event's scripts, as the sync stores them; only whether the event declares scripts is
    // decided here.
    executor.setAppScripts(new JsSources() {
      @Override
      public String getCurrentRevision() {
        return AppScripts.INSTANCE.getCurrentRevision();
      }

      @Override
      public String getJsSourceCode(String jsPath) throws IOException {
        return AppScripts.INSTANCE.getJsSourceCode(jsPath);
      }

      @Override
      public String getJsSourceForRequire(String moduleId) throws IOException {
        return AppScripts.INSTANCE.getJsSourceForRequire(moduleId);
      }

      @Override
      public boolean appScriptsEnabled() {
        return true;
      }
    });
  }

  @After
  public void tearDown() throws Exception {
    // Clearing after each test keeps a module required in one test from being reused in the next.
    executor.cleanJsScriptsCache();
  }

  /**
   * Sets the sources, then runs the script at path with params. runScriptSynchronously blocks
   * until done is called and throws what the script reports.
   */
  private Object run(String path, Map<String, Object> params) throws Throwable {
    AppScripts.INSTANCE.setSources(doc);
    AppScriptInfo info = AppScriptInfo.fromPathAndParams(path, params);
    return executor.runScriptSynchronously(info);
  }

  @Test
  public void scriptRequiresModulesAndAnswersThroughDone() throws Throwable {
    doc.put("lib/greeting", "exports.greet = function (name) { return 'Hello ' + name; };");
    // A module may be a bare function expression: require('twice') returns the function itself,
    // while lib/greeting exports through exports.
    doc.put("twice", "function (s) { return s + s; }");
    doc.put("actions/hello", "function (ctx, params, done) {"
            + " var g = require('lib/greeting'); var twice = require('twice');"
            + " done(null, { text: twice(g.greet(params.who)) }); }");

    Object result = run("actions/hello", new HashMap<>(Collections.singletonMap("who", "Ann")));

    // greet gives "Hello Ann", and twice doubles it to "Hello AnnHello Ann".
    assertEquals("Hello AnnHello Ann", ((Map<?, ?>) result).get("text").toString());
  }

  @Test
  public void anExtraArgumentReachesOnlyItsOwnRun() throws Throwable {
    doc.put("echo", "function (ctx, params, done) { done(null, params.who + ' ' + params.extra); }");
    AppScripts.INSTANCE.setSources(doc);
    AppScriptInfo info = AppScriptInfo.fromPathAndParams("echo", new HashMap<>(Collections.singletonMap("who", "Ann")));

    // The extra pair reaches the script as params.extra for this call only. The next run with the
    // same info sees undefined.
    assertEquals("Ann x", executor.runScriptSynchronously(info, "extra", "x"));
    assertEquals("Ann undefined", executor.runScriptSynchronously(info));
  }

  @Test
  public void timersRunOnTheLoopAndCanBeCleared() throws Throwable {
    // The cleared timeout never calls done. The interval ticks every 10 ms and clears itself at
    // the third tick. A last timeout then passes 1 and 2 as extra arguments, so done receives 3 +
    // 1 + 2 = 6.
    doc.put("timers", "function (ctx, params, done) { var ticks = 0;"
            + " var never = setTimeout(function () { done('cleared timeout ran'); }, 50);"
            + " clearTimeout(never);"
            + " var id = setInterval(function () { ticks++; if (ticks === 3) { clearInterval(id);"
            + "   setTimeout(function (a, b) { done(null, ticks + a + b); }, 100, 1, 2); } }, 10); }");

    // JavaScript numbers come back as Number, so the value is compared through doubleValue.
    assertEquals(6.0, ((Number) run("timers", null)).doubleValue(), 0);
  }

  @Test
  public void consoleWritesToTheAppLog() throws Throwable {
    doc.put("log", "function (ctx, params, done) { console.log('seen', 42, true); done(); }");

    run("log", null);

    // console.log joins its arguments with single spaces and logs the line under the AppScripts
    // tag.
    assertTrue(ShadowLog.getLogsForTag("AppScripts").stream().anyMatch(l -> l.msg.equals("seen 42 true")));
  }

  @Test
  public void errorsReachTheCaller() throws Throwable {
    doc.put("fails", "function (ctx, params, done) { done({ message: 'nope' }); }");
    doc.put("throws", "function (ctx, params, done) { null.x; }");
    // An error object given to done arrives as ErrorResultException carrying that object. A
    // runtime TypeError arrives as an exception whose message names it. A path with no source
    // throws IOException.
    try {
      run("fails", null);
      fail();
    } catch (ErrorResultException e) {
      assertEquals("nope", ((Map<?, ?>) e.getErrorResult()).get("message"));
    }
    try {
      run("throws", null);
      fail();
    } catch (Exception e) {
      assertTrue(e.getMessage(), e.getMessage().contains("TypeError"));
    }
    try {
      run("missing", null);
      fail();
    } catch (IOException expected) {
    }
  }

  @Test(expected = TimeoutException.class)
  public void aScriptThatNeverAnswersTimesOut() throws Throwable {
    AppScripts.INSTANCE.setSources(doc);
    // This overload takes source text directly, with the name "silent" and a timeout argument of
    // 1. The function never calls done, so the run must end in TimeoutException.
    executor.runScriptSynchronously("function (ctx, params, done) { }", null, "silent", 1);
  }

  @Test
  public void cleaningTheCacheReloadsChangedModules() throws Throwable {
    doc.put("lib/v", "exports.v = 1;");
    doc.put("read", "function (ctx, params, done) { done(null, require('lib/v').v); }");
    assertEquals(1.0, ((Number) run("read", null)).doubleValue(), 0);

    // Changing the module and the revision is not enough. The cached module still answers 1 until
    // cleanJsScriptsCache drops it.
    doc.put("lib/v", "exports.v = 2;");
    doc.put("_rev", "2-b");
    assertEquals(1.0, ((Number) run("read", null)).doubleValue(), 0);
    executor.cleanJsScriptsCache();
    assertEquals(2.0, ((Number) run("read", null)).doubleValue(), 0);
  }

  @Test
  public void aKilledEngineRunsNothing() throws Throwable {
    // After killExecutor, the provider hands out a NullStateExecutor. reInitInstance builds a
    // working executor, and setUp must run again to attach the sources to it.
    JsEngine.getInstance().killExecutor();
    assertTrue(AsExecutorProvider.get() instanceof BaseAsExecutor.NullStateExecutor);
    AsExecutorProvider.get().reInitInstance();
    executor = AsExecutorProvider.get();
    setUp();
    doc.put("ok", "function (ctx, params, done) { done(null, 'back'); }");
    assertEquals("back", run("ok", null));
  }

  @Test
  public void ctxMustacheRendersForTheScript() throws Throwable {
    // ctx.event.mustache.render fills {{who}} from the given object, so params.who "Bo" gives "Hi
    // Bo".
    doc.put("render", "function (ctx, params, done) {"
            + " done(null, ctx.event.mustache.render('Hi {{who}}', { who: params.who })); }");

    assertEquals("Hi Bo", run("render", new HashMap<>(Collections.singletonMap("who", "Bo"))));
  }
}
