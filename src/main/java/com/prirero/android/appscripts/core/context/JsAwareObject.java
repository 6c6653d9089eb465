/*
 * Base class for the objects scripts see under ctx. It reaches the current script's executor
 * through AsExecutorProvider and the engine through JsEngine.getInstance. Its helpers turn RxJava
 * results and failures into node-style calls of a script function: error first, then result.
 * Errors are passed as a one-entry map under "message".
 */
package com.prirero.android.appscripts.core.context;

import android.os.Parcel;

import com.annimon.stream.function.Supplier;
import com.fasterxml.jackson.core.type.TypeReference;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.appscripts.core.AsExecutor;
import com.prirero.android.appscripts.core.AsExecutorProvider;
import com.prirero.android.appscripts.core.JsEngine;
import com.prirero.android.appscripts.core.jscallback.AsFunction;
import com.prirero.android.appscripts.core.jscallback.AsFunctionListener;
import com.prirero.android.appscripts.core.jscallback.pending.AsPendingFunction;
import com.prirero.android.appscripts.core.jscallback.pending.AsPendingListener;
import com.prirero.android.utils.ObjectMapperFactory;
import com.prirero.android.utils.concurrent.VoidCallable;

import java.io.IOException;
import java.io.Serializable;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Future;

import io.reactivex.MaybeObserver;
import io.reactivex.Scheduler;
import io.reactivex.SingleObserver;
import io.reactivex.SingleTransformer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;

/**
 * Base of the objects of the scripts' ctx: runs work off the event loop and answers script
 * callbacks the node way, (error, result).
 */
public abstract class JsAwareObject implements Serializable {

  /**
   * The executor is looked up on each call rather than stored, so a method always uses whichever
   * executor is current when it runs.
   */
  protected AsExecutor getExecutor() {
    return AsExecutorProvider.get();
  }

  protected JsEngine<?, ?> getJsEngine() {
    return JsEngine.getInstance();
  }

  protected PrireRoApplication getApp() {
    return PrireRoApplication.getInstance();
  }

  /**
   * Makes the callback's arguments on a worker, then calls it with them on the current loop.
   */
  protected void executeAppScriptsWorkers(Supplier<Object[]> argsSupplier, AsFunction callback) {
    getExecutor().executeAppScriptsWorker(argsSupplier, callback);
  }

  protected void executeAppScriptsWorkers(VoidCallable action) {
    getExecutor().executeAppScriptsWorker(action);
  }

  /**
   * Varargs gather the arguments into an array; for example, toArray(null, value) gives the
   * two-slot array a callback expects.
   */
  protected Object[] toArray(Object... args) {
    return args;
  }

  protected Map<String, String> toErrorMap(Throwable throwable) {
    // String.valueOf turns a missing message into the text "null", so the map never holds a null
    // value.
    return toErrorMap(String.valueOf(throwable.getMessage()));
  }

  protected Map<String, String> toErrorMap(String message) {
    return Collections.singletonMap("message", message);
  }

  protected <T> SingleTransformer<T, T> applyJsSchedulers() {
    return getExecutor().applyJsSchedulers();
  }

  protected Scheduler getCurrentJsEventLoopScheduler() {
    return getExecutor().getCurrentJsEventLoopScheduler();
  }

  protected Future<?> executeFunctionOnCurrentEventLoop(AsFunction function, Object... args) {
    return getExecutor().executeFunctionOnCurrentEventLoop(function, args);
  }

  protected AsPendingFunction toPendingFunction(AsFunction function) {
    return new AsPendingFunction(getExecutor(), function);
  }

  protected AsPendingListener toPendingListener(AsFunctionListener function) {
    return new AsPendingListener(getExecutor(), function);
  }

  /**
   * The callback gets the (error, result) pair the work produced, or the work's failure.
   */
  protected SingleObserver<Object[]> toLegacyObserver(AsFunction callback) {
    return new SingleObserver<Object[]>() {
      @Override
      public void onSubscribe(Disposable d) {
      }

      @Override
      public void onSuccess(Object[] args) {
        // The success array becomes the function's whole argument list; for example, {null, 5}
        // calls it with (null, 5).
        callback.call(args);
      }

      @Override
      public void onError(Throwable e) {
        // A failure passes a single argument, the error map, with no result slot.
        callback.call(toErrorMap(e));
      }
    };
  }

  protected BiConsumer<Object, Throwable> toConsumer(AsFunction callback) {
    // RxJava sets exactly one of the pair: success calls (null, result), and failure calls
    // (errorMap, null).
    return (result, error) -> callback.call(error == null ? null : toErrorMap(error), result);
  }

  protected MaybeObserver<Object> toMaybeObserver(AsFunction callback) {
    return new MaybeObserver<Object>() {
      @Override
      public void onSubscribe(Disposable d) {
      }

      @Override
      public void onSuccess(Object value) {
        // A value that is already an array is taken as the full argument list. Any other value
        // becomes (null, value); for example, "ok" calls the function with (null, "ok").
        callback.call(value instanceof Object[] ? (Object[]) value : new Object[]{null, value});
      }

      @Override
      public void onError(Throwable e) {
        callback.call(toErrorMap(e));
      }

      // An empty Maybe completes without a value, and the callback is then never called.
      @Override
      public void onComplete() {
      }
    };
  }

  /**
   * Reads a JSON text from the parcel as a script value.
   */
  protected Object getArg(Parcel parcel) {
    try {
      return ObjectMapperFactory.getObjectMapper().readValue(parcel.readString(), new TypeReference<Map<String, Object>>() {});
    } catch (IOException e) {
      // A parse failure is returned as a one-entry error map instead of being thrown, so callers
      // get a Map either way.
      return toErrorMap(e);
    }
  }
}
