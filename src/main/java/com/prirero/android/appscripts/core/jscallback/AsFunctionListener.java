package com.prirero.android.appscripts.core.jscallback;

/**
 * A script function registered as a listener, called each time its event happens.
 */
public interface AsFunctionListener extends AsFunction {
}
