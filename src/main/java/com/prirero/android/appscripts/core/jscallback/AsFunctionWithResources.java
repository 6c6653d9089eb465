package com.prirero.android.appscripts.core.jscallback;

/**
 * A script function holding resources (a timer's entry) to free once it is done or cancelled.
 */
public interface AsFunctionWithResources extends AsFunction {

  void freeResources();
}
