package com.prirero.android.appscripts.core;

/**
 * A Java object as scripts see it (its getters as properties, its methods as functions).
 */
public interface JsObjectAdapter<T> {

  T getAdaptee();
}
