/*
 * The root object scripts get as ctx. Each read of ctx.event or ctx.device makes a new object
 * through the engine, via a no-argument constructor, and wraps it in a new adapter, so nothing is
 * kept between reads.
 */
package com.prirero.android.appscripts.core.context;

import com.prirero.android.appscripts.core.JsObjectAdapter;

import java.lang.reflect.InvocationTargetException;

/**
 * The ctx handed to every app script: ctx.event and ctx.device.
 */
public class AsContext extends JsAwareObject {

  public JsObjectAdapter<AsEvent> getEvent() throws IllegalAccessException, InstantiationException, InvocationTargetException {
    return getJsEngine().newObject(AsEvent.class);
  }

  public JsObjectAdapter<AsDevice> getDevice() throws IllegalAccessException, InstantiationException, InvocationTargetException {
    return getJsEngine().newObject(AsDevice.class);
  }
}
